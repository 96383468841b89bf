#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs, puts their classes into target/classes, runs
# Debian's aapt to make R (target/generated-sources/r) and the resource apk target/resources.ap_.
# Usage: android-res.sh <repo root> <own R packages, ':'-joined>. Each part is skipped when already up to date.
set -euo pipefail
root=$1; own=$2
t=${3:-$root/target}; aars=$t/aar; gen=$t/generated-sources/r
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "aapt/framework-res missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$t/classes" "$gen"

# 1. unpack each AAR (target/aars/*.aar, copied by the pom) once: classes.jar, libs/, res/, AndroidManifest.xml
for a in "$t"/aars/*.aar; do
  d=$aars/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d.tmp" && unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d.tmp" 2>/dev/null || true; mv "$d.tmp" "$d"; }
done

# 2. AAR classes (classes.jar and libs/*.jar) into target/classes
jars=$(cd "$aars" && find . -name '*.jar' | sort)
if [ "$(cat "$t/aar-classes.list" 2>/dev/null)" != "$jars" ]; then
  for j in $jars; do unzip -qo "$aars/$j" -d "$t/classes"; done
  echo "$jars" > "$t/aar-classes.list"
fi

# 3. aapt: app res first (it wins), then each AAR's res; R for the manifest package, every AAR package and ours
res=(); pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "${d%/}/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" $(tr ':' '\n' <<<"$own") | grep -v '^$' | sort -u | paste -sd:)
args=(package -f -m --auto-add-overlay --non-constant-id -J "$gen" -M "$root/src/main/AndroidManifest.xml"
      -S "$root/src/main/res" "${res[@]}" -I "$fw" --extra-packages "$extra" -F "$t/resources.ap_")
if [ "$(cat "$t/aapt.args" 2>/dev/null)" == "${args[*]}" ] && [ -f "$t/resources.ap_" ] &&
   [ -z "$(find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" -newer "$t/resources.ap_" | head -1)" ]; then
  exit 0
fi
rm -rf "$gen"; mkdir -p "$gen"
aapt "${args[@]}"
echo "${args[*]}" > "$t/aapt.args"
