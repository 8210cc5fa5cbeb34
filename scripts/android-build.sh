#!/bin/sh
# Unpacks the AARs that Maven copied into $1/aar, puts their classes on the class path
# ($1/classes) and runs Debian's aapt over the app's resources and theirs: R classes into
# $1/generated-sources/r, the resource package into $1/resources.ap_ (Robolectric reads it).
set -e
target=$1
framework=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/generated-sources/r"
res=""
for aar in "$target"/aar/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    case "$dir" in */recyclerview-*|*/core-1*|*/viewpager2-*) res="$res -S $dir/res";; esac
done
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res $res --auto-add-overlay \
    --custom-package com.evsafen.jierail \
    --extra-packages com.evsafen.ui:androidx.recyclerview:androidx.core:androidx.viewpager2 \
    -I "$framework" -F "$target/resources.ap_"
