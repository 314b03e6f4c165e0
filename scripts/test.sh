#!/bin/bash
# Builds the app and runs all its tests under Robolectric; the stand-in server (stubs/server) comes up and
# goes down with the test run.
set -e
cd "$(dirname "$0")/.."
bash scripts/setup.sh
bash scripts/mvn.sh -B "$@" test
