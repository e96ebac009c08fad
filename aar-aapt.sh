#!/usr/bin/env bash
# Run by maven-antrun-plugin (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aars/main (compile scope) and target/aars/test (test scope only). Maven puts no AAR on a
# class path and aapt knows nothing of Maven, so this script:
#  1. unpacks each AAR to target/aar/<groupId.artifactId-version>/ and extracts its classes.jar
#     (and libs/*.jar) into target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. runs Debian's aapt over src/main/res plus every main AAR's res/ (--auto-add-overlay),
#     generating R.java for the app package and for every AAR package (--extra-packages) into
#     target/generated-sources/r, and the resource apk target/resources.ap_;
#     (with src/main/assets packed into it);
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
base=${1:?usage: aar-aapt.sh BASEDIR [BUILD_DIR]}
target=${2:-$base/target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
for need in aapt unzip "$framework"; do
  command -v "$need" >/dev/null || [ -f "$need" ] ||
    { echo "aar-aapt.sh: $need missing; apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

res=(-S "$base/src/main/res")
pkgs=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes"
    done
    [ "$scope" = main ] && [ -f "$dir/AndroidManifest.xml" ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    p=$(pkg_of "$dir/AndroidManifest.xml")
    [ -n "$p" ] && pkgs+=("$p")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$gen" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}

conf=$target/test-classes/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$(pkg_of "$manifest")
PROPS
