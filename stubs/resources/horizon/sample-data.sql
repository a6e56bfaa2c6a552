-- Stand-in for the Horizon catalogue: a small sample catalogue (UNIMARC), loaded after schema.sql.
-- Dates are days since 1970-01-01 (10957 = 2000-01-01). HZ() stores a text as Horizon does
-- (ISO 5426 through cp850, '$' = subfield delimiter).
--   bib 1  monograph with items (one deleted), a 700 and a 606 linked to authorities, a 330 in longtext
--   bib 2  serial with a copy, its enumeration labels and holdings (930 fields)
--   bib 3  volume whose 461 takes its title from the linked bib 4 (bib_subfield/marc_extraction)
--   bib 4  the series bib 3 links to
--   bib 5  deleted record (leader/05 = d)
--   auth 1 personal name, auth 2 topical subject with a 550 linked to auth 3

INSERT INTO bib VALUES (1, 1, '000', NULL, '00000nam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 2, '001', NULL, '1', NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 3, '010', '  ', HZ('$a972-27-0845-2'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 4, '100', '  ', HZ('$a19970101d1997    m  y0porb0103    ba'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 5, '101', '0 ', HZ('$apor'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 6, '200', '1 ', HZ('$aOs Lusíadas$fLuís de Camões'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 7, '210', '  ', HZ('$aLisboa$cImprensa Nacional-Casa da Moeda$d1997'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 8, '215', '  ', HZ('$a540 p.$d24 cm'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1, 9, '330', '  ', HZ('$a'), NULL, NULL, HZ('aEpopeia em dez cantos que celebra a viagem de Vasco da Gama à Índia.'));
INSERT INTO bib VALUES (1, 10, '606', '  ', HZ('$a$2SIPORbase'), 201, 2, NULL);
INSERT INTO bib VALUES (1, 11, '700', ' 1', HZ('$a$4070'), 201, 1, NULL);

INSERT INTO bib VALUES (2, 1, '000', NULL, '00000nas  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (2, 2, '001', NULL, '2', NULL, NULL, NULL);
INSERT INTO bib VALUES (2, 3, '011', '  ', HZ('$a0870-1234'), NULL, NULL, NULL);
INSERT INTO bib VALUES (2, 4, '200', '1 ', HZ('$aRevista de Portugal$eórgão de informação cultural'), NULL, NULL, NULL);
INSERT INTO bib VALUES (2, 5, '210', '  ', HZ('$aCoimbra$cAtlântida$d1990-'), NULL, NULL, NULL);

INSERT INTO bib VALUES (3, 1, '000', NULL, '00000nam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (3, 2, '001', NULL, '3', NULL, NULL, NULL);
INSERT INTO bib VALUES (3, 3, '200', '1 ', HZ('$aMensagem$fFernando Pessoa'), NULL, NULL, NULL);
INSERT INTO bib VALUES (3, 4, '461', ' 1', HZ('$t$v1'), 1, 4, NULL);

INSERT INTO bib VALUES (4, 1, '000', NULL, '00000nas  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (4, 2, '001', NULL, '4', NULL, NULL, NULL);
INSERT INTO bib VALUES (4, 3, '200', '1 ', HZ('$aObras completas$eedição crítica'), NULL, NULL, NULL);

INSERT INTO bib VALUES (5, 1, '000', NULL, '00000dam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (5, 2, '001', NULL, '5', NULL, NULL, NULL);
INSERT INTO bib VALUES (5, 3, '200', '1 ', HZ('$aRegisto apagado'), NULL, NULL, NULL);

-- the record Cp850Converter.main prints
INSERT INTO bib VALUES (1106184, 1, '000', NULL, '00000nam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (1106184, 2, '001', NULL, '1106184', NULL, NULL, NULL);
INSERT INTO bib VALUES (1106184, 3, '200', '1 ', HZ('$aMensagem$fFernando Pessoa'), NULL, NULL, NULL);

INSERT INTO auth VALUES (1, 1, '000', NULL, '00000nx  j2200000   45  ', NULL, NULL);
INSERT INTO auth VALUES (1, 2, '001', NULL, '1', NULL, NULL);
INSERT INTO auth VALUES (1, 3, '200', ' 1', HZ('$aCamões,$bLuís de,$f1524?-1580'), NULL, NULL);
INSERT INTO auth VALUES (1, 4, '400', ' 1', HZ('$aCamoens,$bLuiz de'), NULL, NULL);

INSERT INTO auth VALUES (2, 1, '000', NULL, '00000nx  j2200000   45  ', NULL, NULL);
INSERT INTO auth VALUES (2, 2, '001', NULL, '2', NULL, NULL);
INSERT INTO auth VALUES (2, 3, '250', '  ', HZ('$aPoesia épica portuguesa'), NULL, NULL);
INSERT INTO auth VALUES (2, 4, '550', '  ', HZ('$a'), 3, NULL);

INSERT INTO auth VALUES (3, 1, '000', NULL, '00000nx  j2200000   45  ', NULL, NULL);
INSERT INTO auth VALUES (3, 2, '001', NULL, '3', NULL, NULL);
INSERT INTO auth VALUES (3, 3, '250', '  ', HZ('$aPoesia portuguesa'), NULL, NULL);

INSERT INTO bib_auth VALUES (1, 1);
INSERT INTO bib_auth VALUES (1, 2);

INSERT INTO bib_control VALUES (1, 10957, 600, NULL, NULL, 10957, 600, 'cc', 'cooppb');
INSERT INTO bib_control VALUES (2, 10957, 620, 12121, 700, 12121, 700, 'cp', 'cooppb');
INSERT INTO bib_control VALUES (3, 12949, 500, NULL, NULL, 12949, 500, 'ip', 'cooppb');
INSERT INTO bib_control VALUES (4, 12949, 510, 14203, 800, 14203, 800, 'cc', 'cooppb');
INSERT INTO bib_control VALUES (5, 12121, 900, 14641, 900, 14641, 900, 'wd', 'cooppb');
INSERT INTO bib_control VALUES (1106184, 12949, 520, NULL, NULL, 12949, 520, 'cc', 'cooppb');

INSERT INTO auth_control VALUES (1, 10957, 600, NULL, NULL, 10957, 600, 'cc', 'cooppb');
INSERT INTO auth_control VALUES (2, 10957, 610, 12949, 700, 12949, 700, 'cc', 'cooppb');
INSERT INTO auth_control VALUES (3, 12121, 620, NULL, NULL, 12121, 620, 'uc', 'cooppb');

-- a bare $t in a 461 takes 200 $a and $e of the linked bib
INSERT INTO bib_subfield VALUES ('461', 't', ' ', 'TITLE');
INSERT INTO marc_extraction VALUES ('TITLE', 1, 200, 'ae', NULL, NULL, NULL, ' :', NULL, NULL);

INSERT INTO item (bib#, copy#, ibarcode, call, call_reconst, call_type, codigo_entrada, collection, data_dl,
  estado_coleccao, grupo_ex, internal_note, item_status, itype, location, notes, no_inventaire, n_ex,
  parte1, parte2, parte3, price, source, volume, proveniencia, last_update_date, change_user)
  VALUES (1, NULL, 'B0000001', 'L. 12345 V.', NULL, 'L', 'DL 1997', 'GERAL', 10000,
  NULL, 'A', NULL, 'i', 'mon', 'BN', 'Exemplar com dedicatória', 'INV-1', 1,
  'Vol. único', NULL, NULL, 2500, 'Depósito legal', NULL, 'Depósito legal', 10957, 'cooppb');
INSERT INTO item (bib#, copy#, ibarcode, call, call_reconst, itype, location, collection, n_ex, notes, codigo_entrada)
  VALUES (1, NULL, 'B0000002', 'S.C. 678 V.', CHAR(5) || 'R' || 'A', 'coop', 'BNRES', 'RESERVADOS', 2, NULL, 'Compra');
INSERT INTO item (bib#, copy#, ibarcode, call, itype, location, collection, n_ex)
  VALUES (1, NULL, ' D_B0000003', 'L. 99999 V.', 'mon', 'BN', 'GERAL', 3);
INSERT INTO item (bib#, copy#, ibarcode, call, itype, location, collection)
  VALUES (2, 1, 'P0000001', 'P.P. 1234 V.', 'per', 'BN', 'PERIODICOS');
INSERT INTO item (bib#, copy#, ibarcode, call, itype, location, collection)
  VALUES (2, 1, 'P0000002', 'P.P. 1234 V.', 'per', 'BN', 'PERIODICOS');

INSERT INTO copy VALUES (1, 2, 'P.P. 1234 V.', 'BN', 'per', 1);
INSERT INTO enum_pattern_level VALUES (1, 'Vol. ', 1);
INSERT INTO enum_pattern_level VALUES (1, 'no. ', 2);
INSERT INTO holding_summary VALUES (1, '1,1', '1,12', 7305, 7639, 'Mensal', 'Mensal', NULL);
INSERT INTO holding_summary VALUES (1, NULL, NULL, 7670, 7670, NULL, NULL, 'Suplemento 1991');
INSERT INTO holding_summary VALUES (1, '2,1', '2,1', 7670, 7821, 'Mensal', 'Mensal', NULL);
