#!/bin/sh
# Starts the app under Robolectric as a user opens it (MainActivity) and prints its screen.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v "^WARNING\|^\[Robolectric\]\|^Invalid ID"
