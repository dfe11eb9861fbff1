CREATE DATABASE IF NOT EXISTS elvalio_teste;
DROP TABLE IF EXISTS
elvalio_teste.pessoa;
CREATE TABLE elvalio_teste.pessoa (
	id INT PRIMARY KEY,
	nome VARCHAR(50)
);
