-- Stand-in for the server's player records: the database, user and table that config.yml names.
CREATE DATABASE IF NOT EXISTS minecraft;
CREATE USER IF NOT EXISTS 'casefix'@'localhost' IDENTIFIED BY 'casefix';
GRANT SELECT ON minecraft.* TO 'casefix'@'localhost';
CREATE TABLE IF NOT EXISTS minecraft.players (username VARCHAR(16) PRIMARY KEY);
INSERT IGNORE INTO minecraft.players VALUES ('PlayerOne'), ('NotchFan'), ('O''Neil');
