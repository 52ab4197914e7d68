#!/usr/bin/env bash
# Called by pom.xml (generate-sources). Maven copies the AARs but can't put them on a class path:
# this unpacks each AAR, puts its classes.jar on the class path (unpacked into the class output),
# and links src/main/res with every AAR's res/ through Debian's aapt into R.java files and the
# resource package that Robolectric loads.
# Arguments: target dir, manifest, app res dir, assets dir, framework-res.apk, aapt, R packages.
set -euo pipefail
target=$1 manifest=$2 res=$3 assets=$4 framework=$5 aapt=$6 packages=$7
unpack() { # $1: folder of .aar files, $2: where their classes go
    [ -d "$1" ] || return 0
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
        done
    done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/test-aar-files" "$target/test-classes"
args=(-S "$res")
for aar in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)/res"
    if [ -d "$dir" ]; then args+=(-S "$dir"); fi
done
mkdir -p "$target/generated-sources/r" "$assets"
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${args[@]}" -A "$assets" -I "$framework" \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/yxy.ap_"
# the first commit holds the Manifest class that aapt writes again
rm -f "$target/generated-sources/r/com/velnono/yxy/Manifest.java"
