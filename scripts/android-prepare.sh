#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of each AAR on the class path,
# takes the jQuery assets from the npm registry and makes R with Debian's aapt.
set -euo pipefail
base=$1
target=$2
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$unpacked" "$target/generated-sources/r"

unpack() { # $1 = folder of AARs, $2 = where their classes go (test AARs: only those the app lacks)
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ "$1" != "$target/aars" ] && [ -f "$target/aars/$name.aar" ] && continue
        dir=$unpacked/$name
        if [ ! -f "$dir/.done" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            touch "$dir/.done"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
        done
    done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

# Assets: the project's own, and jQuery with its lazyload plug-in from the npm registry.
assets=$target/assets
mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
if [ ! -f "$assets/jquery.js" ] || [ ! -f "$assets/jquery.lazyload.min.js" ]; then
    npmdir=$target/npm
    mkdir -p "$npmdir"
    (cd "$npmdir" && npm pack --silent jquery@3.7.1 jquery-lazyload@1.9.7 >/dev/null)
    tar -xzf "$npmdir"/jquery-3.7.1.tgz -C "$npmdir" package/dist/jquery.js
    cp "$npmdir/package/dist/jquery.js" "$assets/jquery.js"
    rm -rf "$npmdir/package"
    tar -xzf "$npmdir"/jquery-lazyload-1.9.7.tgz -C "$npmdir"
    cp "$npmdir/package/jquery.lazyload.js" "$assets/jquery.lazyload.min.js"
fi

# R of the app and of each library whose code needs one.
res_args=()
packages=()
for dir in "$unpacked"/*/; do
    case "$dir" in *"$target/test-aars"*) continue;; esac
    name=$(basename "$dir")
    [ -f "$target/aars/$name.aar" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
