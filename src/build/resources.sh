#!/usr/bin/env bash
# Unpacks the Android libraries (aar), compiles the resources with aapt and writes R for the app,
# the app's module packages and every library, plus Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
target=$base/target
cd "$target"
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
resdirs=()
packages=()
for f in aars/*.aar; do
  name=$(basename "$f" .aar)
  dir=aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d classes -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      # aapt1 does not read three forms that newer libraries use
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g; s|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf generated-sources/r && mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
main=generated-sources/r/com/meltalio/core/R.java
sed -i 's/public static final class/public static class/' "$main"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$main")
for dir in "$base"/src/main/java/com/meltalio/*/; do
  p=com.meltalio.$(basename "$dir")
  [ "$p" = com.meltalio.core ] || packages+=("$p")
done
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  out=generated-sources/r/$(echo "$p" | tr . /)
  mkdir -p "$out"
  {
    echo "package $p;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends com.meltalio.core.R.$t {}"; done
    echo "}"
  } > "$out/R.java"
done
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.meltalio.core
PROPS
