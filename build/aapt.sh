#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root: bash build/aapt.sh BUILD_DIR
# Unpacks the AARs that maven-dependency-plugin copied to BUILD_DIR/aar/{main,test}: their classes
# go to BUILD_DIR/classes (test AARs: BUILD_DIR/test-classes), their res/ into one aapt call that
# writes R (app and each library whose classes use their own R) and BUILD_DIR/resources.ap_.
set -euo pipefail
out=$1
un() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else python3 -m zipfile -e "$1" "$2"; fi; }
rm -rf "$out/aar/x" "$out/generated-sources/r"
mkdir -p "$out/aar/x" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=() pkgs=()
for a in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar) dest=$out/classes
  case $a in */aar/test/*) [ -e "$out/aar/main/$n.aar" ] && continue; dest=$out/test-classes;; esac
  d=$out/aar/x/$n
  un "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then un "$j" "$d/c"; fi; done
  if [ -d "$d/c" ]; then cp -r "$d/c/." "$dest/"; fi
  [ "$dest" = "$out/classes" ] && [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && grep -rqa "${p//.//}/R\\$" "$d/c" 2>/dev/null; then pkgs+=("$p"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: R for com.dorritor.rain and $extra"
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
