#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test},
# puts their classes on the class path (target/classes, target/test-classes),
# and runs aapt (aapt1) to make R.java and the resource APK Robolectric loads.
set -euo pipefail
B="$1"; PKG="$2"; T="$B/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aar-prepare: needs Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
X="$T/aar"; GEN="$T/generated-sources/r"
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes"
resargs=(); pkgs=()
# aapt1 (Android 10) against API-29 framework-res cannot read some things that
# aapt2-era AARs contain; rewrite them in the unpacked copy.
fix_res() { # $1 = res dir of one AAR
  local r="$1"
  # resource folders for API 30+ may name framework resources API 29 lacks
  find "$r" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="android:lStar"/>##g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g'
  # aapt1 wants an id declared (@+id) before a layout refers to it
  find "$r" -mindepth 2 -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}
unpack() { # $1 = aar dir, $2 = class output dir, $3 = main|test
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    n=$(basename "$aar" .aar); d="$X/$n"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done
    [ "$3" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      fix_res "$d/res"
      resargs+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
    fi
  done
}
unpack "$T/aars/main" "$T/classes" main
unpack "$T/aars/test" "$T/test-classes" test

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
APK="$T/resources.ap_"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${resargs[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$APK"
set +x
# core 1.7+ reads R.styleable.ColorStateListItem_android_lStar (API 31 attr, dropped
# above); alias it to the library's own lStar attr so that field exists.
grep -rl 'ColorStateListItem_lStar' "$GEN" | xargs -r sed -i -E \
  's#^( *)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#'
cfg="$T/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
echo "aar-prepare: $(ls "$T"/aars/main/*.aar | wc -l) main AARs, R for $PKG + $(echo "$extra" | tr : '\n' | wc -l) library packages"
# the .kt files that compile (build-tools/kotlin-sources.txt) are copied to the Kotlin source root
K="$T/kotlin-sources"; rm -rf "$K"; mkdir -p "$K"
{ grep -v "^#" "$B/build-tools/kotlin-sources.txt" || true; } | while read -r f; do
  if [ -n "$f" ]; then mkdir -p "$K/$(dirname "$f")"; cp "$B/src/main/java/$f" "$K/$f"; fi
done
