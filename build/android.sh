#!/usr/bin/env bash
# Prepares what Maven cannot do for an Android app: stages the sources (less build/excluded.txt),
# unpacks the AARs' classes onto the class path, links the resources with aapt into R and an
# APK of resources, and tells Robolectric where they are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources: src/main/java and every stubs/*/src, and src/test/java, less the files still
#    waiting on another issue (a test's line in build/excluded.txt starts with test/)
rm -rf "$target/staged" "$target/staged-test"; mkdir -p "$target/staged" "$target/staged-test"
cp -r "$root/src/main/java/." "$target/staged/"
for s in "$root"/stubs/*/src; do [ -d "$s" ] && cp -r "$s/." "$target/staged/"; done
[ -d "$root/src/test/java" ] && cp -r "$root/src/test/java/." "$target/staged-test/"
if [ -f "$root/build/excluded.txt" ]; then
  { grep -v '^\s*\(#\|$\)' "$root/build/excluded.txt" || true; } | while read -r f; do
    case $f in test/*) rm -f "$target/staged-test/${f#test/}" ;; *) rm -f "$target/staged/$f" ;; esac
  done
fi

# 2. AARs: classes (and bundled jars) onto the class path, res/ and package for aapt
mkdir -p "$target/classes"
res_args=(); packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true; }
    done
    # aapt v1 reads <item type="id"> but not the newer <id> tag
    [ -d "$dir/res/values" ] && sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] && packages+=("$pkg")
done

for aar in "$target"/aar-test/*.aar; do
  mkdir -p "$target/test-classes"
  unzip -p "$aar" classes.jar > "$target/aar-test/classes.jar" && unzip -q -o "$target/aar-test/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
done

# 3. resources: R for the app, for the names its code imports and for each AAR package
extra=$(printf '%s:' cn.apps.quicklibrary wendu.dsbridge "${packages[@]}")
mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "${extra%:}" \
  -F "$target/resources.ap_"

# 4. Robolectric reads the linked resources in its default (binary) mode
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.renvenix.buhuoapp
PROPS
