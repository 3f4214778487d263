-- Seeds one instance; every ? is its instance id.
INSERT INTO users (username, default_user, instance_id) VALUES ('admin', TRUE, ?);
INSERT INTO access_types (module_id, rule_id, description, instance_id) VALUES (626030330, 626030334, 'Public', ?);
INSERT INTO relationship_type (category_id_maps_from, category_id_maps_to, user_level, description, instance_id) VALUES
  (42420034, 41620091, 1, 'Owner', ?), (42420034, 41620091, 2, 'Manager', ?), (42420034, 41620091, 3, 'Member', ?);
