#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR of the dependency graph to target/aar/<groupId>.<artifactId>.aar. It
#   1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes, which is on the
#      compile and the test class path (Maven puts no AAR on a class path);
#   2. runs aapt over src/main/res plus every AAR's res/: R.java with final ids for the app
#      package, for every AAR package that has resources and for the extra packages, and the
#      binary resource table target/resources.ap_ (assets included);
#   3. writes com/android/tools/test_config.properties, which Robolectric reads.
# Usage: android-res.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK [EXTRA_PKG:EXTRA_PKG...]
set -euo pipefail
base=$1 target=$2 framework=$3 extra=${4:-}
aars=$target/aar classes=$target/classes gen=$target/generated-sources/r
manifest=$base/src/main/AndroidManifest.xml

command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "android-res.sh: needs aapt and $framework: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$manifest" ] || { echo "android-res.sh: $manifest is missing" >&2; exit 1; }
mkdir -p "$classes" "$gen"

res_args=() pkgs=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")   # first -S wins
for aar in "$aars"/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    # AARs come from aapt2; aapt (v1) wants <item type="id"> for <id>, and no format on a
    # framework attribute that a declare-styleable re-uses (android:alpha in constraintlayout)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' {} +
  fi
  # an AAR whose R.txt lists anything has code that reads <its package>.R
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then pkgs+=("$pkg"); fi
done
if [ -n "$extra" ]; then IFS=: read -ra more <<< "$extra"; pkgs+=("${more[@]}"); fi

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

# the AARs' res are overlays of the app's; --auto-add-overlay lets them add resources
rm -rf "$gen.new" && mkdir -p "$gen.new"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen.new" -F "$target/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
# replace only the R.java files whose text changed, so that javac does not recompile each time
(cd "$gen.new" && find . -name R.java) | while read -r f; do
  cmp -s "$gen.new/$f" "$gen/$f" || { mkdir -p "$(dirname "$gen/$f")"; cp "$gen.new/$f" "$gen/$f"; }
done
rm -rf "$gen.new"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
PROPS
