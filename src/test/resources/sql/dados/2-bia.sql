INSERT INTO elvalio_teste.pessoa (id, nome)
VALUES (2, 'Bia');
