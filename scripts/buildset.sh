#!/usr/bin/env bash
# Finds the largest set of Java sources (src/main/java and stubs/) that compiles as it stands, by dropping the
# files with errors until none are left; with --write it puts the others in pom.xml's <excludes>.
# Usage: scripts/buildset.sh [--write] [build folder, default target]. Errors of the dropped files: $B/buildset/errors.txt
set -euo pipefail
cd "$(dirname "$0")/.."
WRITE=0; [ "${1:-}" = --write ] && { WRITE=1; shift; }
B=$(realpath -m "${1:-target}"); W=$B/buildset; mkdir -p "$W"
mvn -q -DbuildDir="$B" generate-sources dependency:build-classpath -Dmdep.outputFile="$W/cp.txt" >/dev/null
CP="$(cat "$W/cp.txt"):$B/classes"
find src/main/java $(ls -d stubs 2>/dev/null) -name '*.java' 2>/dev/null | sort > "$W/good.txt"
find "$B/generated-sources/r" -name '*.java' > "$W/r.txt"
: > "$W/errors.txt"
for i in $(seq 1 40); do
  rm -rf "$W/out"
  javac -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -source 8 -target 8 -d "$W/out" \
    -cp "$CP" -processorpath "$(tr ':' '\n' < "$W/cp.txt" | grep lombok | head -1)" @"$W/good.txt" @"$W/r.txt" > "$W/javac.txt" 2>&1 || true
  grep -oE "^[^ :]+\.java:[0-9]+: error" "$W/javac.txt" | cut -d: -f1 | sort -u > "$W/bad.txt" || true
  [ -s "$W/bad.txt" ] || break
  cat "$W/javac.txt" >> "$W/errors.txt"
  grep -vxF -f "$W/bad.txt" "$W/good.txt" > "$W/good2.txt" || true; mv "$W/good2.txt" "$W/good.txt"
done
echo "compiles: $(wc -l < "$W/good.txt") of $(find src/main/java $(ls -d stubs 2>/dev/null) -name '*.java' 2>/dev/null | wc -l) Java files"
[ $WRITE = 1 ] || exit 0
python3 - "$W/good.txt" <<'PY'
import os, re, sys, collections
good = set(l.strip() for l in open(sys.argv[1]))
lines = []
for root in ("src/main/java", "stubs"):
    bydir = collections.defaultdict(list)
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(".java"): bydir[os.path.relpath(d, root)].append(os.path.join(d, f))
    for d in sorted(bydir):
        bad = sorted(f for f in bydir[d] if f not in good)
        if not bad: continue
        if len(bad) == len(bydir[d]): lines.append(f"{d}/*.java")
        else: lines += [os.path.relpath(f, root) for f in bad]
lines = sorted(set(lines))
pom = open("pom.xml").read()
body = "".join(f"            <exclude>{l}</exclude>\n" for l in lines)
pom = re.sub(r"(<excludes>\n)(.*?)(\s*</excludes>)", lambda m: m.group(1) + body.rstrip("\n") + m.group(3), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"pom.xml: {len(lines)} exclude lines")
PY
