#!/usr/bin/env python3
"""Makes src/main/res/raw/city_db, the city database that DatabaseHelper copies into the app's
databases folder and MainApplication reads (provinces, their cities, each city's area code and
centre point). Run from anywhere: python3 build/city_db.py
"""
import os
import sqlite3

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src/main/res/raw/city_db")

# (province, [(city, area code, lat, lng), ...]) in display order
PROVINCES = [
    ("北京", [("北京", "010", 39.9042, 116.4074)]),
    ("上海", [("上海", "021", 31.2304, 121.4737)]),
    ("天津", [("天津", "022", 39.3434, 117.3616)]),
    ("重庆", [("重庆", "023", 29.5630, 106.5516)]),
    ("广东", [("广州", "020", 23.1291, 113.2644),
              ("深圳", "0755", 22.5431, 114.0579),
              ("东莞", "0769", 23.0205, 113.7518),
              ("佛山", "0757", 23.0215, 113.1214)]),
    ("浙江", [("杭州", "0571", 30.2741, 120.1551),
              ("宁波", "0574", 29.8683, 121.5440),
              ("温州", "0577", 27.9939, 120.6994)]),
    ("江苏", [("南京", "025", 32.0603, 118.7969),
              ("苏州", "0512", 31.2990, 120.5853),
              ("无锡", "0510", 31.4912, 120.3119)]),
    ("湖北", [("武汉", "027", 30.5928, 114.3055)]),
    ("四川", [("成都", "028", 30.5728, 104.0668)]),
    ("陕西", [("西安", "029", 34.3416, 108.9398)]),
    ("辽宁", [("沈阳", "024", 41.8057, 123.4315),
              ("大连", "0411", 38.9140, 121.6147)]),
    ("山东", [("济南", "0531", 36.6512, 117.1201),
              ("青岛", "0532", 36.0671, 120.3826)]),
]


def main():
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.execute("create table province (id integer primary key, name text not null)")
    db.execute("create table city (id integer primary key, province_id integer not null references province(id),"
               " name text not null, code text not null, lat real, lng real)")
    city_id = 0
    for province_id, (province, cities) in enumerate(PROVINCES, 1):
        db.execute("insert into province (id, name) values (?, ?)", (province_id, province))
        for name, code, lat, lng in cities:
            city_id += 1
            db.execute("insert into city (id, province_id, name, code, lat, lng) values (?, ?, ?, ?, ?, ?)",
                       (city_id, province_id, name, code, lat, lng))
    db.commit()
    db.execute("vacuum")
    db.close()
    print("wrote %s (%d provinces, %d cities)" % (OUT, len(PROVINCES), city_id))


if __name__ == "__main__":
    main()
