#!/bin/bash
# Starts the app under Robolectric, its host here (stubs/host/java/stubhost/AppHost.java), with the
# stand-in server behind it: MyLaunch, then the screens it opens, and prints what the main window shows.
set -e
cd "$(dirname "$0")/.."
bash scripts/setup.sh
bash scripts/mvn.sh -B -q test -Dapp.tests='**/AppHost.java' -Dsurefire.failIfNoSpecifiedTests=false "$@"
