#!/usr/bin/env bash
# Finds the largest set of sources that compiles as it stands: Java files of src/main/java and stubs/, and Kotlin
# files of src/main/java (Kotlin reads only the Java files kept, Java reads the Kotlin classes kept), dropping the
# files with errors until none are left. With --write it puts the Java files left out in pom.xml's <excludes> and
# the Kotlin files left out in scripts/kotlin-excludes.txt.
# Usage: scripts/buildset.sh [--write] [build folder, default target]. Errors of the dropped files: $B/buildset/errors.txt
set -euo pipefail
cd "$(dirname "$0")/.."
WRITE=0; [ "${1:-}" = --write ] && { WRITE=1; shift; }
B=$(realpath -m "${1:-target}"); W=$B/buildset; mkdir -p "$W"
mvn -q -DbuildDir="$B" generate-sources dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile="$W/cp.txt" >/dev/null
M=~/.m2/repository/org/jetbrains
[ -f $M/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar ] || mvn -q dependency:get -Dartifact=org.jetbrains.kotlin:kotlin-compiler:1.9.24 >/dev/null
KC=$M/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar:$M/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar:$M/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar:$(ls $M/kotlin/kotlin-reflect/*/kotlin-reflect-*.jar | head -1):$(ls $M/intellij/deps/trove4j/*/trove4j-*.jar | head -1):$M/annotations/13.0/annotations-13.0.jar
CP="$(cat "$W/cp.txt"):$B/classes"
LOMBOK=$(tr ':' '\n' < "$W/cp.txt" | grep lombok | head -1)
find src/main/java $(ls -d stubs 2>/dev/null) -name '*.java' | sort > "$W/good.txt"
find src/main/java -name '*.kt' | sort > "$W/kgood.txt"
find "$B/generated-sources/r" -name '*.java' > "$W/r.txt"
: > "$W/errors.txt"
drop() { grep -vxF -f "$2" "$1" > "$1.new" || true; mv "$1.new" "$1"; }
for i in $(seq 1 40); do
  before=$(cat "$W/good.txt" "$W/kgood.txt" | md5sum)
  rm -rf "$W/jsrc"; mkdir -p "$W/jsrc"
  while read -r f; do r=${f#src/main/java/}; r=${r#stubs/}; mkdir -p "$W/jsrc/$(dirname "$r")"; ln -sf "$PWD/$f" "$W/jsrc/$r"; done < "$W/good.txt"
  while [ -s "$W/kgood.txt" ]; do
    rm -rf "$W/kout"
    java -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn -jvm-target 1.8 -Xnullability-annotations=@android.annotation:ignore -d "$W/kout" \
      -cp "$CP" -Xjava-source-roots="$W/jsrc,$B/generated-sources/r" @"$W/kgood.txt" > "$W/kotlinc.txt" 2>&1 || true
    grep -oE "^[^ :]+\.kt:[0-9]+:[0-9]+: error" "$W/kotlinc.txt" | cut -d: -f1 | sort -u > "$W/kbad.txt" || true
    if [ ! -s "$W/kbad.txt" ]; then
      if grep -q "error:" "$W/kotlinc.txt"; then cat "$W/kotlinc.txt" >&2; exit 1; fi
      break
    fi
    cat "$W/kotlinc.txt" >> "$W/errors.txt"; drop "$W/kgood.txt" "$W/kbad.txt"
  done
  [ -s "$W/kgood.txt" ] || { rm -rf "$W/kout"; mkdir -p "$W/kout"; }
  rm -rf "$W/out"
  javac -nowarn -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -source 8 -target 8 -d "$W/out" \
    -cp "$CP:$W/kout" -processorpath "$LOMBOK" @"$W/good.txt" @"$W/r.txt" > "$W/javac.txt" 2>&1 || true
  grep -oE "^[^ :]+\.java:[0-9]+: error" "$W/javac.txt" | cut -d: -f1 | sort -u > "$W/bad.txt" || true
  cat "$W/javac.txt" >> "$W/errors.txt"
  drop "$W/good.txt" "$W/bad.txt"
  [ "$before" = "$(cat "$W/good.txt" "$W/kgood.txt" | md5sum)" ] && break
done
echo "compiles: $(wc -l < "$W/good.txt") of $(find src/main/java $(ls -d stubs 2>/dev/null) -name '*.java' | wc -l) Java files, $(wc -l < "$W/kgood.txt") of $(find src/main/java -name '*.kt' | wc -l) Kotlin files"
[ $WRITE = 1 ] || exit 0
{ echo "# Kotlin files not yet compiled (paths under src/main/java); scripts/buildset.sh --write keeps it in step."
  find src/main/java -name '*.kt' | sort | grep -vxF -f "$W/kgood.txt" | sed 's|^src/main/java/||' || true; } > scripts/kotlin-excludes.txt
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
print(f"pom.xml: {len(lines)} exclude lines; scripts/kotlin-excludes.txt: {sum(1 for l in open('scripts/kotlin-excludes.txt') if not l.startswith('#'))} lines")
PY
