CREATE TABLE configs (
    key    TEXT,
    number INTEGER,
    string TEXT
);

CREATE TABLE users (
    code  INTEGER PRIMARY KEY AUTOINCREMENT,
    user  TEXT,
    pass  TEXT,
    name  TEXT,
    type  TEXT,
    areas TEXT
);

CREATE TABLE areas (
    code     INTEGER PRIMARY KEY AUTOINCREMENT,
    name     TEXT,
    unitmode INTEGER DEFAULT 0
);

CREATE TABLE tables (
    code      INTEGER PRIMARY KEY AUTOINCREMENT,
    name      TEXT,
    offprice  INTEGER DEFAULT 0,
    area_code INTEGER
);

CREATE TABLE menu_group (
    id         INTEGER PRIMARY KEY AUTOINCREMENT,
    name_group TEXT
);

CREATE TABLE menuitems (
    code      TEXT PRIMARY KEY,
    name      TEXT,
    unit      TEXT,
    price1    INTEGER DEFAULT 0,
    price2    INTEGER DEFAULT 0,
    price3    INTEGER DEFAULT 0,
    kind      INTEGER DEFAULT 0,
    category  INTEGER DEFAULT 0,
    tag       TEXT NOT NULL DEFAULT '',
    word      TEXT DEFAULT '',
    gh_chu    TEXT DEFAULT '',
    sl_oder   INTEGER DEFAULT 0,
    SL_tonkho INTEGER DEFAULT 0,
    store     INTEGER DEFAULT 0,
    del       INTEGER DEFAULT 0,
    sync      INTEGER DEFAULT 0
);

CREATE TABLE orderitems (
    code          INTEGER PRIMARY KEY AUTOINCREMENT,
    table_code    INTEGER,
    menuitem_code TEXT,
    extrainfo     TEXT DEFAULT '',
    price         INTEGER DEFAULT 0,
    offprice      INTEGER DEFAULT 0,
    count         INTEGER DEFAULT 0,
    service       INTEGER DEFAULT 0,
    new           INTEGER DEFAULT 0,
    accept        INTEGER DEFAULT 0,
    time          TEXT
);

CREATE TABLE printer (
    name     TEXT,
    adress   TEXT,
    loai     INTEGER,
    inbep    TEXT,
    inbill   TEXT,
    giaybep  INTEGER,
    giaybill INTEGER
);

CREATE TABLE pays (
    pay_id      INTEGER PRIMARY KEY AUTOINCREMENT,
    time        TEXT,
    item_codes  TEXT,
    item_counts TEXT,
    item_prices TEXT,
    rawmoney    INTEGER DEFAULT 0,
    offprice    INTEGER DEFAULT 0,
    money       INTEGER DEFAULT 0,
    user_code   INTEGER,
    table_code  INTEGER
);

CREATE TABLE moneys (
    id      INTEGER PRIMARY KEY AUTOINCREMENT,
    type    INTEGER,
    subtype INTEGER DEFAULT 0,
    money   INTEGER DEFAULT 0,
    comment TEXT,
    time    TEXT
);

CREATE TABLE storetrans (
    id INTEGER PRIMARY KEY AUTOINCREMENT
);

INSERT INTO configs (key, number, string) VALUES ('menuversion',     0, '');
INSERT INTO configs (key, number, string) VALUES ('tableversion',    0, '');
INSERT INTO configs (key, number, string) VALUES ('areaversion',     0, '');
INSERT INTO configs (key, number, string) VALUES ('categoryversion', 0, '');
INSERT INTO configs (key, number, string) VALUES ('',             8888, '');
INSERT INTO configs (key, number, string) VALUES ('MenuItemExtra',   1,
    'Ít|Đá|Nóng|Nhiều|Sữa|Lạnh|Không|Đường|Ngọt|Có|Gừng|Chua');

INSERT INTO users (code, user, pass, name, type, areas)
    VALUES (1, 'admin', 'admin', 'Admin', 'admin', '1,2,3,4,5,6');
