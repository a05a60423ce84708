-- munsell.db version 2 -> 3: group comparison history, and colour profiles in the presets.
CREATE TABLE group_comarison_history (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    color_group_id INTEGER NOT NULL,
    update_datetime TEXT
);
CREATE TABLE group_comparison_history_detail (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_comparison_history_id INTEGER NOT NULL,
    comparison_history_id INTEGER NOT NULL
);
CREATE INDEX group_comparison_history_detail_history ON group_comparison_history_detail (group_comparison_history_id);
ALTER TABLE favorite_setting ADD COLUMN rgb_profile_id INTEGER;
ALTER TABLE favorite_setting ADD COLUMN cmyk_profile_id INTEGER;
ALTER TABLE favorite_setting ADD COLUMN rendering_intent INTEGER NOT NULL DEFAULT 0;
