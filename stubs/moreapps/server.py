#!/usr/bin/env python3
"""Stand-in for the more-apps server (www.moreapps.example), which can't be had here.

Serves the files of this folder by URL path, <folder>/<host>/<path>, on a loopback port. The app
keeps its fixed URLs and reaches this server through the JVM's proxy settings
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request carries the absolute URL.
Usage: python3 stubs/moreapps/server.py PORT
"""
import functools
import http.server
import os
import sys
import urllib.parse

ROOT = os.path.dirname(os.path.abspath(__file__))


class Handler(http.server.SimpleHTTPRequestHandler):
    def translate_path(self, path):
        url = urllib.parse.urlsplit(path)
        return super().translate_path('/' + url.netloc + url.path if url.netloc else path)


if __name__ == '__main__':
    server = http.server.ThreadingHTTPServer(
        ('127.0.0.1', int(sys.argv[1])), functools.partial(Handler, directory=ROOT))
    server.serve_forever()
