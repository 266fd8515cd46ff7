#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#  1. unzips every AAR listed by maven-dependency-plugin:build-classpath (in Maven's classpath order)
#     into target/aars/<last groupId part>.<artifactId-version>/, and its classes.jar (+ libs/*.jar) into
#     target/classes (compile-scope AARs) or target/test-classes (test-scope AARs, e.g. androidx.test:monitor);
#  2. runs aapt once over src/main/res + every AAR res/ (first -S wins on conflicts), generating
#     R.java for the app package, for the extra packages given, and for every AAR package that has
#     resources (android.support.v7.appcompat.R, ...), plus target/resources.ap_ (compiled resources);
#  3. writes com/android/tools/test_config.properties (read by Robolectric 4.18: android_merged_manifest,
#     android_resource_apk, android_custom_package) so Robolectric loads that .ap_ (binary resources).
# usage: android-res.sh BASEDIR BUILDDIR [EXTRA_PACKAGES (colon-separated)]
set -euo pipefail
base=$1
build=$2
extra=${3:-}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml

command -v "$aapt" >/dev/null || { echo "android-res.sh: '$aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res.sh: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

# unpack AAR_FILE CLASSES_DIR -> prints the unpacked AAR directory
unpack() {
  local aar=$1 classes=$2 dir group
  # <last groupId segment>.<artifactId-version>: android.arch.core:runtime and
  # android.arch.lifecycle:runtime are both runtime-1.1.1.aar
  group=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir=$build/aars/$group.$(basename "$aar" .aar)
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.unpacked"
  fi
  mkdir -p "$classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o -u "$jar" -d "$classes"
  done
  echo "$dir"
}

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

res_args=(-S "$base/src/main/res")
asset_dirs=()
packages=()
[ -n "$extra" ] && IFS=: read -ra packages <<< "$extra"

IFS=: read -ra main_aars < <(tr -d '\n' < "$build/aars/main.classpath"; echo)
for aar in "${main_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$build/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then packages+=("$(pkg_of "$dir/AndroidManifest.xml")"); fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_dirs+=("$dir/assets"); fi
done

if [ -f "$build/aars/test.classpath" ]; then
  IFS=: read -ra test_aars < <(tr -d '\n' < "$build/aars/test.classpath"; echo)
  for aar in "${test_aars[@]}"; do
    [ -n "$aar" ] || continue
    unpack "$aar" "$build/test-classes" > /dev/null
  done
fi

# Assets: AARs' assets/ (e.g. fonts of materialdatetimepicker) + src/main/assets, merged into one
# folder; the app's files win, then the AARs in classpath order. Robolectric reads them from the .ap_.
assets=$build/merged-assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && asset_dirs=("$base/src/main/assets" "${asset_dirs[@]}")
for (( i=${#asset_dirs[@]}-1; i>=0; i-- )); do cp -R "${asset_dirs[i]}/." "$assets/"; done
asset_args=()
[ -n "$(ls -A "$assets")" ] && asset_args=(-A "$assets")

gen=$build/generated-sources/r
fresh=$build/aars/r.tmp
rm -rf "$fresh" && mkdir -p "$fresh" "$gen"
extra_pkgs=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" \
  -J "$fresh" -F "$build/resources.ap_" --extra-packages "$extra_pkgs"
# Replace R.java files only when their content changed, so that maven-compiler-plugin
# (execution compile-r) skips recompiling ~20k-line R classes on every build.
if ! diff -rq "$fresh" "$gen" > /dev/null 2>&1; then
  # classes compiled against the old ids hold them inlined: compile the app again
  rm -rf "$gen" "$build/classes/pl" && mv "$fresh" "$gen"
else
  rm -rf "$fresh"
fi

props=$build/generated-test-resources/android/com/android/tools
mkdir -p "$props"
cat > "$props/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$build/resources.ap_
android_custom_package=$(pkg_of "$manifest")
PROPS
echo "android-res.sh: ${#main_aars[@]} AARs, $(( ${#res_args[@]} / 2 )) res dirs, R.java for $(pkg_of "$manifest") and $(tr ':' '\n' <<< "$extra_pkgs" | grep -c .) more packages"
