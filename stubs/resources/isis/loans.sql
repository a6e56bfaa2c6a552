-- Stand-in for the loans database (MS Access, reached over ODBC as isis_zserver_<db>) behind a
-- CDS/ISIS database: the tables and columns nmaf.marcdb.isis.IsisAccess.getInfoExemplares reads,
-- with sample rows for stubs/resources/isis/sample. Runs on every connect, so it only merges.
CREATE TABLE IF NOT EXISTS Fundo (ID INT PRIMARY KEY, Nome VARCHAR(100));
CREATE TABLE IF NOT EXISTS Exemplar (ID INT PRIMARY KEY, SerialNumber VARCHAR(50), FundoID INT);
CREATE TABLE IF NOT EXISTS CodigoBarrasExemplar (ID INT PRIMARY KEY, IDExemplar INT, Codigo VARCHAR(50), DataFim TIMESTAMP);
CREATE TABLE IF NOT EXISTS Emprestimo (ID INT PRIMARY KEY, ExemplarID INT, DataFim TIMESTAMP, DataFimGraca TIMESTAMP, DataDeEntrega TIMESTAMP);
CREATE TABLE IF NOT EXISTS TipoEstadoExemplar (ID INT PRIMARY KEY, Nome VARCHAR(100));
CREATE TABLE IF NOT EXISTS EstadoExemplar (ID INT PRIMARY KEY, ExemplarID INT, TipoEstadoExemplarID INT, DataFim TIMESTAMP);
CREATE TABLE IF NOT EXISTS Reserva (ID INT PRIMARY KEY, ExemplarID INT, DataFimDisponibilidade TIMESTAMP, Cancelada BOOLEAN, EmprestimoID INT);
MERGE INTO Fundo KEY(ID) VALUES (1, 'Fundo Geral'), (2, 'Reservados');
MERGE INTO Exemplar KEY(ID) VALUES (1, 'L-1001', 1), (2, 'L-1002', 1), (3, 'L-1003', 1), (4, 'L-1004', 2), (5, 'L-1005', 2);
MERGE INTO CodigoBarrasExemplar KEY(ID) VALUES (1, 1, '0001001', NULL), (2, 2, '0001002', NULL), (3, 3, '0001003', NULL),
  (4, 4, '0001004', NULL), (5, 5, '0001005', NULL), (6, 5, '0009005', DATEADD(DAY, -400, CURRENT_DATE));
-- L-1002 due in 7 days, L-1003 3 days overdue, an old returned loan of L-1001
MERGE INTO Emprestimo KEY(ID) VALUES (1, 2, DATEADD(DAY, 7, CURRENT_DATE), DATEADD(DAY, 9, CURRENT_DATE), NULL),
  (2, 3, DATEADD(DAY, -3, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), NULL),
  (3, 1, DATEADD(DAY, -30, CURRENT_DATE), DATEADD(DAY, -28, CURRENT_DATE), DATEADD(DAY, -31, CURRENT_DATE));
MERGE INTO TipoEstadoExemplar KEY(ID) VALUES (1, 'Em restauro');
-- L-1004 in restoration for 10 more days
MERGE INTO EstadoExemplar KEY(ID) VALUES (1, 4, 1, DATEADD(DAY, 10, CURRENT_DATE));
-- L-1005 reserved, and a cancelled reservation of L-1001
MERGE INTO Reserva KEY(ID) VALUES (1, 5, DATEADD(DAY, 5, CURRENT_DATE), FALSE, NULL), (2, 1, DATEADD(DAY, 5, CURRENT_DATE), TRUE, NULL);
