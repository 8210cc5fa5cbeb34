#!/bin/sh
# Builds the app and runs its tests under Robolectric, with the stand-in railway service
# (stubs/RailStubServer.java) running on 127.0.0.1:18765 meanwhile.
set -e
cd "$(dirname "$0")/.."
java stubs/RailStubServer.java 18765 > target-stub.log 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
i=0
until grep -q listening target-stub.log 2>/dev/null; do
    i=$((i + 1))
    [ $i -gt 100 ] && { cat target-stub.log; exit 1; }
    sleep 0.2
done
mvn -B -q test
