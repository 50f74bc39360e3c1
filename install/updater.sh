#!/bin/sh
# Stand-in for the vendor's updater (started by the update check): copies the unpacked update
# (folder $2) into the program folder ($1), then starts the program again ($3).
sleep 2
cp -R "$2"/. "$1"/ && rm -rf "$2"
[ -n "$3" ] && sh -c "$3" >/dev/null 2>&1 &
