#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes and resources into the
# build, compiles src/main/res with Debian's aapt into R classes and a resources .ap_, and writes
# Robolectric's test_config.properties. Argument: the framework-res.apk to link against.
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# unpack one AAR: classes (and libs/*.jar) into $2, resources into target/aar/<name>/res
unpack() {
  local aar=$1 into=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$into" -x 'META-INF/*' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects two forms that newer tools accept; rewrite them, syntax only
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}

res_dirs=() packages=()
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done
IFS=: read -r -a test_aars < "$target/test-aars.txt" || true
for aar in "${test_aars[@]}"; do
  case ":${aars[*]}:" in *"$aar"*) ;; *) [ -n "$aar" ] && unpack "$aar" "$target/test-classes";; esac
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/carltune.ap_" -S src/main/res "${res_dirs[@]}"

# each library reads its own <package>.R: give it a copy of the app's R, same ids
app_r=$target/generated-sources/r/com/midador/carltune/R.java
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = com.midador.carltune ] && continue
  mkdir -p "$target/generated-sources/r/${pkg//.//}"
  sed "s/^package com\.midador\.carltune;/package $pkg;/" "$app_r" > "$target/generated-sources/r/${pkg//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/carltune.ap_
android_custom_package=com.midador.carltune
PROPS
