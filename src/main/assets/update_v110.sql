-- munsell.db version 1 -> 2: palettes (standard groups) and their colours.
CREATE TABLE color_group (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    hardware_id INTEGER,
    photo_path TEXT,
    note TEXT,
    m_factor INTEGER NOT NULL DEFAULT 0,
    measurement_count INTEGER NOT NULL DEFAULT 1,
    illuminant INTEGER NOT NULL DEFAULT 0,
    standard_observer INTEGER NOT NULL DEFAULT 2,
    color_difference_formula INTEGER NOT NULL DEFAULT 3,
    delta_e REAL NOT NULL DEFAULT 1.0,
    update_datetime TEXT,
    longitude REAL,
    latitude REAL
);
CREATE TABLE color_info_color_group (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    color_group_id INTEGER NOT NULL,
    color_info_id INTEGER NOT NULL,
    order_number INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX color_info_color_group_group ON color_info_color_group (color_group_id);
