-- munsell.db version 1: profiles, presets, devices, measurements, sample books and stored colours.
-- Each statement ends with ';' at the end of a line (DatabaseSchemaHelper.runScript).
CREATE TABLE color_profile (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    type INTEGER NOT NULL DEFAULT 0,
    name TEXT,
    selected INTEGER NOT NULL DEFAULT 0,
    bundled INTEGER NOT NULL DEFAULT 0,
    data_path TEXT
);
CREATE TABLE favorite_setting (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    m_factor INTEGER NOT NULL DEFAULT 0,
    measurement_count INTEGER NOT NULL DEFAULT 1,
    attaches_location INTEGER NOT NULL DEFAULT 0,
    illuminant INTEGER NOT NULL DEFAULT 0,
    standard_observer INTEGER NOT NULL DEFAULT 2,
    color_difference_formula INTEGER NOT NULL DEFAULT 3,
    delta_e REAL NOT NULL DEFAULT 1.0,
    selected INTEGER NOT NULL DEFAULT 0,
    registered_datetime TEXT
);
INSERT INTO favorite_setting (name, selected) VALUES ('DefaultSetting', 1);
CREATE TABLE device (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    serial TEXT,
    product_name TEXT,
    nick_name TEXT,
    connection_id TEXT,
    last_color_info_id INTEGER NOT NULL DEFAULT -1,
    last_used_datetime TEXT,
    firmware_version TEXT
);
CREATE TABLE measurement_history (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    hardware_id INTEGER,
    device_id INTEGER,
    m_factor INTEGER NOT NULL DEFAULT 0,
    photo_path TEXT,
    note TEXT,
    longitude REAL,
    latitude REAL
);
CREATE TABLE spectrum_value (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    measurement_history_id INTEGER NOT NULL,
    wavelength INTEGER NOT NULL,
    spectral_reflectance REAL NOT NULL
);
CREATE INDEX spectrum_value_history ON spectrum_value (measurement_history_id);
-- color_sample holds the sample books (color_sample_id 0) and their colours: a colour's _id is its
-- color_sample_detail _id, color_sample_id its book; only books are selected (shown).
CREATE TABLE color_sample (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    selected INTEGER NOT NULL DEFAULT 1,
    color_sample_id INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE color_sample_detail (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    color_sample_id INTEGER NOT NULL,
    name TEXT
);
CREATE TABLE color_info_color_sample_detail (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    color_sample_detail_id INTEGER NOT NULL,
    m_factor INTEGER NOT NULL DEFAULT 0,
    illuminant INTEGER NOT NULL DEFAULT 0,
    standard_observer INTEGER NOT NULL DEFAULT 2,
    L REAL NOT NULL,
    a REAL NOT NULL,
    b REAL NOT NULL
);
CREATE INDEX color_info_color_sample_detail_detail ON color_info_color_sample_detail (color_sample_detail_id);
CREATE TABLE created_color_info (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    L REAL NOT NULL,
    a REAL NOT NULL,
    b REAL NOT NULL,
    illuminant INTEGER NOT NULL DEFAULT 0,
    standard_observer INTEGER NOT NULL DEFAULT 2,
    measurement_count INTEGER NOT NULL DEFAULT 1
);
CREATE TABLE color_info (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    create_method INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    measurement_history_id INTEGER,
    color_sample_detail_id INTEGER,
    created_color_info_id INTEGER,
    registered_datetime TEXT
);
CREATE INDEX color_info_sample_detail ON color_info (color_sample_detail_id);
CREATE TABLE color_info_relation (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    relation_type INTEGER NOT NULL,
    color_info_id INTEGER
);
CREATE INDEX color_info_relation_color ON color_info_relation (color_info_id);
CREATE TABLE comparison_history (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    update_datetime TEXT,
    base_color_id INTEGER,
    base_color_m_factor INTEGER NOT NULL DEFAULT 0,
    sample_color_id INTEGER,
    sample_color_m_factor INTEGER NOT NULL DEFAULT 0
);
