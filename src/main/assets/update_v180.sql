-- munsell.db version 3 -> 4: cloud palette sync (port) columns and colour names of measurements.
ALTER TABLE color_group ADD COLUMN port_id INTEGER NOT NULL DEFAULT 0;
ALTER TABLE color_group ADD COLUMN port_group_id TEXT;
ALTER TABLE color_group ADD COLUMN port_sync_flag INTEGER NOT NULL DEFAULT 0;
ALTER TABLE color_group ADD COLUMN port_updatetime INTEGER NOT NULL DEFAULT 0;
ALTER TABLE color_info ADD COLUMN port_cid TEXT;
ALTER TABLE measurement_history ADD COLUMN color_name TEXT;
