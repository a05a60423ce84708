#!/bin/bash
# Build step (generate-sources): AAR classes and resources, aapt -> R and resources.ap_,
# the sources that the build compiles (build/sources/*.txt), Robolectric's test config, munsell-lib stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
python3 build/android.py unpack "$T"
mkdir -p "$T/classes" && cp -ru "$T/libclasses/." "$T/classes/"

# The sources in the build: every path listed in build/sources/*.txt (relative to src/main/java).
rm -rf "$T/app-src" && mkdir -p "$T/app-src"
cat /dev/null build/sources/*.txt 2>/dev/null | sed -e 's/#.*//' -e '/^\s*$/d' | sort -u | while read -r f; do
  mkdir -p "$T/app-src/$(dirname "$f")" && cp "src/main/java/$f" "$T/app-src/$f"
done || true
# Stand-ins for outside libraries that are not served (stubs/java) are always in the build.
[ -d stubs/java ] && cp -r stubs/java/. "$T/app-src/"

# Resources: the app's own first, then each library's.
rm -rf "$T/generated-sources/r" "$T/rtxt" && mkdir -p "$T/generated-sources/r" "$T/rtxt"
args=(-S src/main/res)
for d in "$T"/libres/*; do args+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FW" "${args[@]}" "${assets[@]}" \
  --output-text-symbols "$T/rtxt" -J "$T/generated-sources/r" -F "$T/resources.ap_"
python3 build/android.py rgen "$T" app com.epson.port com.epson.pelronex

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.epson.spectrometer
EOP

mkdir -p "$T/native"
if [ -f stubs/munsell-lib/build.sh ]; then bash stubs/munsell-lib/build.sh "$T/native"; fi
