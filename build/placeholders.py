#!/usr/bin/env python3
"""Makes a plain placeholder PNG in src/main/res/drawable/ for every drawable the app names.

The names come from the Java code (R.drawable.name) and from res/ (@drawable/name in layouts, anims,
styles). Only names that R.java has are made; a name that already has a file in a drawable folder is
left alone, so the script can be re-run to catch names that new code adds. Each image is one solid
shape (the whole image, or a disc for round names) in a colour taken from the name: the two states of
a control (click/unclick, fill/plain, on/off ...) get clearly different shades, and the colours stay
light enough for dark text, but for the title-bar buttons that carry white text.
Pure python3 (zlib + struct); nothing is downloaded.
"""
import colorsys, hashlib, os, re, struct, sys, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
OUT = os.path.join(RES, "drawable")
R_JAVA = os.path.join(JAVA, "com/dalsatec/hendry/R.java")

# Frames of the animation lists in res/anim (loading, loading_listview_head), and the manifest icon.
EXTRA = ["loading%d" % i for i in range(1, 8)] + ["ic_launcher"]

# Names whose word says "off / not chosen" and "on / chosen".
OFF = re.compile(r"(unclick|uncluck|uninstall|nojoin|nocollect|_light|_stop|_off|_close|_nor|_other|leave_|down$|xx2|_lose|_gray|entered)")
ON = re.compile(r"(_fill|click|cluck|installed|_join|have_|_dark|_start|_open|_sel|_press|_mine|on_line|xx1|_win|collect)")
# Title-bar buttons whose text the code sets white.
WHITE_TEXT = {"club_topic_publish_sure", "icon_filter", "modify_sure", "member_modift"}
ROUND = re.compile(r"(default_user|avatar|photo_bg|dot_|on_lineicon|leave_lineicon|star)")
# Sizes (width, height) by pattern; the first match wins, else 48x48.
SIZES = [
	(r"^launcher$", (90, 160)),
	(r"^guide_\d", (90, 160)),
	(r"banner", (160, 60)),
	(r"^(line_|loginline)", (48, 2)),
	(r"^shadow", (8, 48)),
	(r"^dot_", (8, 8)),
	(r"star", (16, 16)),
	(r"^f\d{3}$", (24, 24)),
	(r"^(bg_|coupon_bg|event_result_ranking_bg|room_def_bg|event_model_pic|event_detail_pic|topic_recommend_img|live_default|games_default|set_pic_default|model_null)", (120, 80)),
	(r"(_bg$|_bg_|bg$)", (32, 32)),
]


def r_drawables():
	names, inside = set(), False
	for line in open(R_JAVA, encoding="utf-8"):
		m = re.search(r"public static final class (\w+)", line)
		if m:
			inside = m.group(1) == "drawable"
			continue
		m = re.search(r"public static final int (\w+)\s*=", line)
		if m and inside:
			names.add(m.group(1))
	return names


def used_names():
	names = set(EXTRA)
	for folder, _, files in os.walk(JAVA):
		for f in files:
			if f.endswith(".java") and f != "R.java":
				text = open(os.path.join(folder, f), encoding="utf-8").read()
				names.update(re.findall(r"(?<!android\.)R\.drawable\.(\w+)", text))
	for folder, _, files in os.walk(RES):
		for f in files:
			if f.endswith(".xml"):
				text = open(os.path.join(folder, f), encoding="utf-8").read()
				names.update(re.findall(r'"@drawable/(\w+)"', text))
	return names


def existing():
	have = set()
	for folder in os.listdir(RES):
		if folder.split("-")[0] == "drawable":
			have.update(f.split(".")[0] for f in os.listdir(os.path.join(RES, folder)))
	return have


def base_of(name):
	return OFF.sub("", ON.sub("", name))


def colour(name, on_bases=frozenset()):
	h = int(hashlib.md5(name.encode()).hexdigest()[:8], 16)
	# The hue comes from the name without its state word, so both states of one control share it.
	base = base_of(name)
	hue = (int(hashlib.md5(base.encode()).hexdigest()[:4], 16) % 360) / 360.0
	if name in WHITE_TEXT:
		light, sat = 0.38, 0.55
	elif OFF.search(name) or (not ON.search(name) and base in on_bases):
		# The plain name of a control whose other state has an "on" word (btn_left / btn_left_fill).
		light, sat = 0.90, 0.15
	elif ON.search(name):
		light, sat = 0.62, 0.65
	else:
		light, sat = 0.70 + (h % 10) / 100.0, 0.45
	return tuple(int(c * 255) for c in colorsys.hls_to_rgb(hue, light, sat))


def size(name):
	for pattern, wh in SIZES:
		if re.search(pattern, name):
			return wh
	return (48, 48)


def png(width, height, rgb, disc):
	rows = []
	cx, cy, rad = (width - 1) / 2.0, (height - 1) / 2.0, min(width, height) / 2.0
	for y in range(height):
		row = bytearray(b"\x00")
		for x in range(width):
			inside = not disc or (x - cx) ** 2 + (y - cy) ** 2 <= rad * rad
			row += bytes(rgb) + (b"\xff" if inside else b"\x00")
		rows.append(bytes(row))

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


def main():
	known, have = r_drawables(), existing()
	wanted = used_names()
	unknown = sorted(wanted - known)
	if unknown:
		print("not in R.java (skipped): " + " ".join(unknown), file=sys.stderr)
	os.makedirs(OUT, exist_ok=True)
	made = []
	on_bases = frozenset(base_of(n) for n in wanted if ON.search(n) and not OFF.search(n))
	for name in sorted((wanted & known) - have):
		w, h = size(name)
		with open(os.path.join(OUT, name + ".png"), "wb") as f:
			f.write(png(w, h, colour(name, on_bases), bool(ROUND.search(name))))
		made.append(name)
	print("made %d placeholder(s)%s" % (len(made), (": " + " ".join(made)) if made else ""))


if __name__ == "__main__":
	main()
