INSERT INTO DlogMd (type, codex, c_1, c_2) VALUES ('ISO', 'FIXED', 'PAN', 'AMOUNT');
INSERT INTO DlogMd (type, codex, c_1) VALUES ('RPG', NULL, 'ACCOUNT');
INSERT INTO DlogMd (type, codex, c_1) VALUES ('*', NULL, 'DATA');
INSERT INTO DlogMd (type, codex, c_1) VALUES ('LEGACY', 'NOPE', 'DATA');
INSERT INTO Dlog (code, source, dir, corellationId, reqtimestamp, timestamp, typeDmd, v_1, raw) VALUES ('00', 'ATM', 'IN', 'C-1001', TIMESTAMP '2026-12-12 00:00:01', CURRENT_TIMESTAMP, 'ISO', '4111111111111111', X'34313131313131313131313131313131303030303030303130303030');
INSERT INTO Dlog (code, source, dir, corellationId, reqtimestamp, timestamp, typeDmd, v_1, raw) VALUES ('00', 'ATM', 'OUT', 'C-1001', TIMESTAMP '2026-12-12 00:00:01', CURRENT_TIMESTAMP, 'ISO', '4111111111111111', X'34313131313131313131313131313131303030303030303130303030415050524f564544');
INSERT INTO Dlog (code, source, dir, corellationId, reqtimestamp, timestamp, typeDmd, v_1, raw) VALUES ('00', 'HOST', 'IN', 'C-1002', TIMESTAMP '2026-12-12 00:00:01', CURRENT_TIMESTAMP, 'RPG', '0012345678', X'4143434f554e543d303031323334353637382042414c3d313530303030');
INSERT INTO Dlog (code, source, dir, corellationId, reqtimestamp, timestamp, typeDmd, v_1, raw) VALUES ('00', 'SWITCH', 'IN', 'C-1003', TIMESTAMP '2026-12-12 00:00:01', CURRENT_TIMESTAMP, '*', 'BIN', X'010262696e617279');
INSERT INTO Dlog (code, source, dir, corellationId, reqtimestamp, timestamp, typeDmd, v_1, raw) VALUES ('00', 'OLD', 'IN', 'C-1004', TIMESTAMP '2026-12-12 00:00:01', CURRENT_TIMESTAMP, 'LEGACY', 'X', X'6c6567616379');
