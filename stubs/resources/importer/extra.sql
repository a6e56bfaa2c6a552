-- Stand-in for the Horizon catalogue: the records the importer's maintenance programs
-- (nmaf.porbase.importer) name, loaded after horizon/schema.sql and horizon/sample-data.sql.
--   bib 113      TestRecordDelete
--   bib 1315595  TestItemDelete: two items
--   bib 1389699  TestRecordUpdate: a 700 linked to auth 37169
--   auth 37169   TestAuthRecordUpdate
--   bib 4        (PURL 4) an item 'PURL 4' for PurlCotaconverter (-> PURL 4/1), then PurlCotaCreator (+ PURL 4/0)
--   bib 539      an item 'PURL 539/1' for PurlCotaCreator2 (PURL 539 when the PURL table maps it)

INSERT INTO bib VALUES (113, 1, '000', NULL, '00000nam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (113, 2, '001', NULL, '113', NULL, NULL, NULL);
INSERT INTO bib VALUES (113, 3, '200', '1 ', HZ('$aHistória de Portugal$fJosé Mattoso'), NULL, NULL, NULL);
INSERT INTO bib VALUES (113, 4, '210', '  ', HZ('$aLisboa$cEstampa$d1993'), NULL, NULL, NULL);

INSERT INTO bib VALUES (1315595, 1, '000', NULL, '00000nam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (1315595, 2, '001', NULL, '1315595', NULL, NULL, NULL);
INSERT INTO bib VALUES (1315595, 3, '200', '1 ', HZ('$aA cidade e as serras$fEça de Queirós'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1315595, 4, '210', '  ', HZ('$aPorto$cLello & Irmão$d1901'), NULL, NULL, NULL);

INSERT INTO bib VALUES (1389699, 1, '000', NULL, '00000nam  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (1389699, 2, '001', NULL, '1389699', NULL, NULL, NULL);
INSERT INTO bib VALUES (1389699, 3, '200', '1 ', HZ('$aMemorial do convento$fJosé Saramago'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1389699, 4, '210', '  ', HZ('$aLisboa$cCaminho$d1982'), NULL, NULL, NULL);
INSERT INTO bib VALUES (1389699, 5, '700', ' 1', HZ('$a$4070'), 201, 37169, NULL);

INSERT INTO auth VALUES (37169, 1, '000', NULL, '00000nx  j2200000   45  ', NULL, NULL);
INSERT INTO auth VALUES (37169, 2, '001', NULL, '37169', NULL, NULL);
INSERT INTO auth VALUES (37169, 3, '200', ' 1', HZ('$aSaramago,$bJosé,$f1922-2010'), NULL, NULL);
INSERT INTO auth VALUES (37169, 4, '400', ' 1', HZ('$aSaramago,$bJosé de Sousa'), NULL, NULL);

INSERT INTO bib VALUES (539, 1, '000', NULL, '00000nlm  2200000   450 ', NULL, NULL, NULL);
INSERT INTO bib VALUES (539, 2, '001', NULL, '539', NULL, NULL, NULL);
INSERT INTO bib VALUES (539, 3, '200', '1 ', HZ('$aCartas de Pêro Vaz de Caminha$bRecurso electrónico'), NULL, NULL, NULL);

INSERT INTO bib_auth VALUES (1389699, 37169);

INSERT INTO bib_control VALUES (113, 12949, 600, NULL, NULL, 12949, 600, 'cc', 'cooppb');
INSERT INTO bib_control VALUES (1315595, 12949, 610, NULL, NULL, 12949, 610, 'cc', 'cooppb');
INSERT INTO bib_control VALUES (1389699, 12949, 620, NULL, NULL, 12949, 620, 'cc', 'cooppb');
INSERT INTO bib_control VALUES (539, 12949, 630, NULL, NULL, 12949, 630, 'cc', 'cooppb');
INSERT INTO auth_control VALUES (37169, 12949, 640, NULL, NULL, 12949, 640, 'cc', 'cooppb');

INSERT INTO item (bib#, ibarcode, call, call_type, collection, item_status, itype, location, notes)
  VALUES (1315595, 'B1315595', 'L. 5432 V.', 'L', 'GERAL', 'i', 'mon', 'BNDEP', NULL);
INSERT INTO item (bib#, ibarcode, call, call_type, collection, item_status, itype, location, notes)
  VALUES (1315595, 'B1315596', 'S.A. 1001 V.', 'L', 'GERAL', 'i', 'mon', 'BNRES', 'Encadernação original');
INSERT INTO item (bib#, ibarcode, call, call_type, collection, item_status, itype, location, notes)
  VALUES (4, 'PURL0004', 'PURL 4', 'loc', 'BND', 'd', 'DEM', 'BN', 'Acesso em linha: PURL 4');
INSERT INTO item (bib#, ibarcode, call, call_type, collection, item_status, itype, location, notes)
  VALUES (539, 'PURL0539', 'PURL 539/1', 'loc', 'BND', 'd', 'DEM', 'BN', 'http://purl.pt/539/1');
