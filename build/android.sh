#!/usr/bin/env bash
# Run by Maven (generate-sources): fetches Capacitor's Android runtime from npm, unpacks the .aar
# files that dependency:copy-dependencies left in target/aar, merges the example app's manifest
# with the plugin's, and has aapt write the R classes and the resource apk that Robolectric reads.
set -euo pipefail
cap_version=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$target/npm" "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/merged"

if [ ! -d "$target/npm/package/capacitor/src/main/java" ]; then
  (cd "$target/npm" && npm pack --silent "@capacitor/android@$cap_version" >/dev/null \
    && tar xzf "capacitor-android-$cap_version.tgz")
fi
capacitor=$target/npm/package/capacitor/src/main

res_dirs=("$base/stubs/res" "$capacitor/res")
packages=(com.oblazo.android com.getcapacitor.android)
for aar in "$target"/aar/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt is Android 10's: it takes neither <id name=.../> nor android:lStar.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} + 2>/dev/null || true
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#android:lStar=#app:lStar=#g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=("$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# The example app's manifest, with the plugin library's permissions and components merged in.
library=$base/src/main/AndroidManifest.xml
python3 - "$library" "$base/example/AndroidManifest.xml" "$target/merged/AndroidManifest.xml" <<'PY'
import re, sys
lib, app, out = (open(p).read() if i < 2 else p for i, p in enumerate(sys.argv[1:]))
perms = "".join(re.findall(r"\s*<uses-permission[^>]*/>", lib))
components = re.search(r"<application[^>]*>(.*)</application>", lib, re.S).group(1)
app = re.sub(r"(\s*<application)", perms + r"\1", app, count=1)
open(out, "w").write(app.replace("</application>", components + "</application>"))
PY

args=()
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$target/merged/AndroidManifest.xml" "${args[@]}" -A "$capacitor/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}"):com.oblazo.capacitor"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$target/merged/AndroidManifest.xml
PROPS
