#!/usr/bin/env python3
"""Stand-in for the more-apps server (www.moreapps.example), which can't be had here.

Serves the files of a folder (this one, unless a third argument names another) by URL,
<folder>/<host>/<path>, over HTTPS on a loopback port. The app keeps its fixed https URLs and
reaches this server through the JVM's proxy settings (-Dhttps.proxyHost=127.0.0.1
-Dhttps.proxyPort=PORT): each connection asks CONNECT host:443, then speaks TLS. At start the server
makes a self-signed certificate for www.moreapps.example with openssl and writes it to CERTFILE,
for the client to trust.
Usage: python3 stubs/moreapps/server.py PORT CERTFILE [FOLDER]
"""
import functools
import http.server
import os
import ssl
import subprocess
import sys
import tempfile

HOST = 'www.moreapps.example'


class Handler(http.server.SimpleHTTPRequestHandler):
    host = ''

    def do_CONNECT(self):
        self.host = self.path.split(':')[0]
        self.send_response(200)
        self.end_headers()
        self.request = self.server.tls.wrap_socket(self.connection, server_side=True)
        self.setup()
        self.close_connection = False

    def translate_path(self, path):
        return super().translate_path('/' + self.host + path)


def tls_context(certfile):
    keyfile = os.path.join(tempfile.mkdtemp(), 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2',
                    '-subj', '/CN=' + HOST, '-addext', 'subjectAltName=DNS:' + HOST,
                    '-keyout', keyfile, '-out', certfile], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(certfile, keyfile)
    return context


if __name__ == '__main__':
    folder = sys.argv[3] if len(sys.argv) > 3 else os.path.dirname(os.path.abspath(__file__))
    tls = tls_context(sys.argv[2])
    server = http.server.ThreadingHTTPServer(
        ('127.0.0.1', int(sys.argv[1])), functools.partial(Handler, directory=folder))
    server.tls = tls
    server.serve_forever()
