#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: unpacks the AARs that Maven resolved,
# puts their classes on the class paths and makes R and the binary resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
unpack() { # aar, classes dir
  local d=$t/aars/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    # aapt v1 reads neither <id name=".."/> nor format= on android: attrs inside declare-styleable
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; done
  fi
  echo "$d"
}
main=$(tr ':' '\n' < $t/aars-main.txt | grep . || true)
res=(-S src/main/res); pkgs=()
for a in $main; do
  d=$(unpack "$a" $t/classes)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $(tr ':' '\n' < $t/aars-test.txt | grep . || true); do
  grep -qxF "$a" <<< "$main" || unpack "$a" $t/test-classes > /dev/null
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/keyboard.ap_
