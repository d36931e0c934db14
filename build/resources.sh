#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt2: unpacks the AARs that Maven copied into
# target/aar, puts their classes on the class path, compiles their res/ and the app's, links them
# with the ids of the first commit's R.java files pinned, and writes Robolectric's test config.
set -euo pipefail
base=$1 target=$2 framework=$3
aar=$target/aar work=$target/aapt2 gen=$target/generated-sources/r
rm -rf "$work" "$gen" && mkdir -p "$work/lib" "$gen" "$target/classes"

extra=()
libs=()
for f in "$aar"/*.aar; do
    name=$(basename "$f" .aar)
    dir=$aar/$name
    [ -d "$dir" ] || unzip -q -o "$f" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$work/lib/$name.zip"
        libs+=(-R "$work/lib/$name.zip")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && extra+=(--extra-packages "$pkg")
done
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"

# Every id of the first commit's R classes, under the app's package, for --stable-ids.
awk -f "$base/build/stable-ids.awk" "$base/src/main/java/com/example/appbets/R.java" \
    "$base/src/main/java/androidx/recyclerview/R.java" > "$target/stable-ids.txt"

aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    --stable-ids "$target/stable-ids.txt" --emit-ids "$target/emitted-ids.txt" \
    "${libs[@]}" -R "$work/app.zip" --java "$gen" "${extra[@]}" -o "$target/resources.ap_"

# aapt2 skips a pinned name silently when no resource has it: each pinned name that was built
# must carry its pinned id.
awk -F' = ' 'NR == FNR { pinned[$1] = $2; next }
    ($1 in pinned) && pinned[$1] != $2 { print "pinned id differs: " $1 " " pinned[$1] " built " $2; bad = 1 }
    END { exit bad }' "$target/stable-ids.txt" "$target/emitted-ids.txt"

# The first commit's R.java files are the ones compiled for these two packages.
rm -f "$gen/com/example/appbets/R.java" "$gen/androidx/recyclerview/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.appbets
CONF
