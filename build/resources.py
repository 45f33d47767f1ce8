#!/usr/bin/env python3
"""The build's resource step (run by Maven in generate-resources).

Copies src/main/res to target/res, pins every resource it defines to the id that the first commit's
R.java gives it (values/public.xml, and values/ids.xml for the ids that layouts use), packages it with
Debian's aapt against framework-res.apk, fails where aapt's R differs from R.java, and writes
com/android/tools/test_config.properties so that Robolectric finds the manifest and the resource apk.
"""
import os, re, shutil, subprocess, sys
from xml.etree import ElementTree

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
ASSETS = os.path.join(ROOT, "src/main/assets")
R_JAVA = os.path.join(ROOT, "src/main/java/com/dalsatec/hendry/R.java")
VITAMIO_R = os.path.join(ROOT, "src/main/java/com/yixia/vitamio/library/R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = sys.argv[1] if len(sys.argv) > 1 else os.environ.get("RES_TARGET", os.path.join(ROOT, "target"))
OUT_RES = os.path.join(TARGET, "res")
APK = os.path.join(TARGET, "resources.ap_")
GEN = os.path.join(TARGET, "generated-r")
CONFIG = os.path.join(TARGET, "test-classes/com/android/tools/test_config.properties")
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
               "bool": "bool", "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr"}


def read_r(path):
    """{type: {name: id}} of an R.java, styleables left out."""
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 16)
    return ids


def defined(res):
    """The (type, name) pairs that res/ defines, and the ids its layouts and menus name."""
    found, used_ids = set(), set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for file in sorted(os.listdir(path)):
            full = os.path.join(path, file)
            if kind == "values":
                if file in ("public.xml", "ids.xml"):
                    continue
                for item in ElementTree.parse(full).getroot():
                    name = item.get("name")
                    if item.tag == "item":
                        found.add((item.get("type"), name))
                    elif item.tag == "declare-styleable":
                        for attr in item.findall("attr"):
                            if ":" not in attr.get("name"):
                                found.add(("attr", attr.get("name")))
                    elif item.tag in VALUE_TYPES:
                        found.add((VALUE_TYPES[item.tag], name))
                continue
            found.add((kind, file.split(".")[0]))
            if file.endswith(".xml"):
                text = open(full, encoding="utf-8").read()
                used_ids.update(re.findall(r'"@\+?id/(\w+)"', text))
    return found, used_ids


def main():
    r = read_r(R_JAVA)
    if os.path.exists(VITAMIO_R):
        for kind, names in read_r(VITAMIO_R).items():
            for name, value in names.items():
                if r.get(kind, {}).get(name) != value:
                    sys.exit("vitamio R.%s.%s differs from the app's R" % (kind, name))
    shutil.rmtree(OUT_RES, ignore_errors=True)
    shutil.copytree(RES, OUT_RES)
    found, used_ids = defined(OUT_RES)
    errors = ["R.java has no %s/%s that res/ defines" % pair for pair in sorted(found) if pair[1] not in r.get(pair[0], {})]
    errors += ["R.java has no id/%s that a layout names" % name for name in sorted(used_ids) if name not in r.get("id", {})]
    if errors:
        sys.exit("\n".join(errors))
    values = os.path.join(OUT_RES, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(used_ids - {n for k, n in found if k == "id"}):
            f.write('\t<item type="id" name="%s"/>\n' % name)
        f.write("</resources>\n")
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(found | {("id", n) for n in used_ids}):
            f.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, r[kind][name]))
        f.write("</resources>\n")
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    assets = ASSETS if os.path.isdir(ASSETS) else os.path.join(TARGET, "assets")
    os.makedirs(assets, exist_ok=True)
    subprocess.run(["aapt", "package", "-f", "-M", MANIFEST, "-S", OUT_RES, "-A", assets, "-I", FRAMEWORK,
                    "-F", APK, "-J", GEN], check=True)
    made = read_r([os.path.join(d, "R.java") for d, _, files in os.walk(GEN) if "R.java" in files][0])
    wrong = ["%s/%s is 0x%08x, R.java says 0x%08x" % (kind, name, value, r[kind][name])
             for kind, names in made.items() for name, value in names.items()
             if r.get(kind, {}).get(name) != value]
    if wrong:
        sys.exit("aapt's ids differ from R.java:\n" + "\n".join(wrong))
    os.makedirs(os.path.dirname(CONFIG), exist_ok=True)
    with open(CONFIG, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % APK)
        f.write("android_custom_package=com.dalsatec.hendry\n")


if __name__ == "__main__":
    main()
