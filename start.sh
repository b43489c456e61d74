#!/usr/bin/env bash
# Starts Rain under Robolectric (its host here): the web-API stand-in from stubs/ on 127.0.0.1, the
# manifest's launcher activity, Done, then the home screen; prints the screen's texts and writes
# target/launch-screen.png and target/home-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsurefire.useFile=false -DredirectTestOutputToFile=false
