-- Tables of the form service (DESIGN.md: the platform's style, columns with a trailing underscore).
CREATE TABLE IF NOT EXISTS IBPS_DATA_TEMPLATE (
	ID_ VARCHAR(64) PRIMARY KEY,
	KEY_ VARCHAR(128) NOT NULL,
	NAME_ VARCHAR(256),
	DATASET_KEY_ VARCHAR(128),
	UNIQUE_ VARCHAR(128)
);
