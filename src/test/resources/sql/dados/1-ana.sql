INSERT INTO elvalio_teste.pessoa (id, nome)
VALUES (1, 'Ana');
