-- The schema of all instances; each instance's rows carry its instance_id.
CREATE TABLE sites (id INT AUTO_INCREMENT PRIMARY KEY, virtual_host VARCHAR(255) NOT NULL, instance_id INT NOT NULL);
INSERT INTO sites (virtual_host, instance_id) VALUES ('localhost', 1);
CREATE TABLE users (id INT AUTO_INCREMENT PRIMARY KEY, username VARCHAR(80), default_user BOOLEAN DEFAULT FALSE, instance_id INT);
CREATE TABLE access_types (id INT AUTO_INCREMENT PRIMARY KEY, module_id INT, rule_id INT, description VARCHAR(80), instance_id INT);
CREATE TABLE relationship_type (id INT AUTO_INCREMENT PRIMARY KEY, category_id_maps_from INT, category_id_maps_to INT,
  user_level INT, description VARCHAR(80), instance_id INT);
CREATE TABLE connect_instance (id INT AUTO_INCREMENT PRIMARY KEY, info VARCHAR(255), instance_id INT);
CREATE TABLE lookup_account_stage (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_claim_status (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_contact_source (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_account_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_orgemail_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_orgaddress_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_orgphone_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_contactemail_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_contactaddress_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_contactphone_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE lookup_socialnetwork_types (code INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(300), instance_id INT);
CREATE TABLE organization (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), url VARCHAR(255), notes VARCHAR,
  custom1 VARCHAR(255), stage_id INT, claim_status INT, source INT, owner INT, claimed_by INT, connect_unique_id VARCHAR(255),
  connect_instance_id INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE organization_type_levels (org_id INT REFERENCES organization(id) ON DELETE CASCADE, type_id INT, level INT,
  entered TIMESTAMP, modified TIMESTAMP);
CREATE TABLE contact (id INT AUTO_INCREMENT PRIMARY KEY, name_first VARCHAR(80), name_last VARCHAR(80), company VARCHAR(255),
  access_type INT, owner INT, source INT, connect_unique_id VARCHAR(255), connect_instance_id INT, lead BOOLEAN DEFAULT FALSE,
  lead_status INT, conversion_date TIMESTAMP, employee BOOLEAN DEFAULT FALSE, org_id INT REFERENCES organization(id),
  entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE contact_type_levels (contact_id INT REFERENCES contact(id) ON DELETE CASCADE, type_id INT);
CREATE TABLE organization_emailaddress (id INT AUTO_INCREMENT PRIMARY KEY, org_id INT NOT NULL REFERENCES organization(id) ON DELETE CASCADE,
  email VARCHAR(255), type INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE organization_phone (id INT AUTO_INCREMENT PRIMARY KEY, org_id INT NOT NULL REFERENCES organization(id) ON DELETE CASCADE,
  number VARCHAR(60), type INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE organization_address (id INT AUTO_INCREMENT PRIMARY KEY, org_id INT NOT NULL REFERENCES organization(id) ON DELETE CASCADE,
  addrline1 VARCHAR(255), addrline2 VARCHAR(255), addrline3 VARCHAR(255), city VARCHAR(80), state VARCHAR(80), country VARCHAR(80),
  postalcode VARCHAR(12), type INT, latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE contact_emailaddress (id INT AUTO_INCREMENT PRIMARY KEY, contact_id INT NOT NULL REFERENCES contact(id) ON DELETE CASCADE,
  email VARCHAR(255), type INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE contact_phone (id INT AUTO_INCREMENT PRIMARY KEY, contact_id INT NOT NULL REFERENCES contact(id) ON DELETE CASCADE,
  number VARCHAR(60), type INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE contact_address (id INT AUTO_INCREMENT PRIMARY KEY, contact_id INT NOT NULL REFERENCES contact(id) ON DELETE CASCADE,
  addrline1 VARCHAR(255), addrline2 VARCHAR(255), addrline3 VARCHAR(255), city VARCHAR(80), state VARCHAR(80), country VARCHAR(80),
  postalcode VARCHAR(12), type INT, latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE contact_socialnetwork (id INT AUTO_INCREMENT PRIMARY KEY, contact_id INT NOT NULL REFERENCES contact(id) ON DELETE CASCADE,
  name VARCHAR(255), type INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
CREATE TABLE relationship (id INT AUTO_INCREMENT PRIMARY KEY, type_id INT, object_id_maps_from INT, category_id_maps_from INT,
  object_id_maps_to INT, category_id_maps_to INT, entered TIMESTAMP DEFAULT CURRENT_TIMESTAMP, entered_by INT,
  modified TIMESTAMP DEFAULT CURRENT_TIMESTAMP, modified_by INT, instance_id INT);
