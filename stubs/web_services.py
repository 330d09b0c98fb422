"""Stand-in for the program's two XML-RPC web services (the update check and the donation
registration), served on 127.0.0.1.

The program reaches it through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1
-Dhttp.proxyPort=PORT), so requests arrive with the services' full addresses as their path:
any path is accepted. Usage: python3 stubs/web_services.py PORT
"""
import csv
import os
import sys
from xmlrpc.client import Fault
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer

PRODUCTS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "products.csv")


class AnyPathHandler(SimpleXMLRPCRequestHandler):
    rpc_paths = ()


def updateCheck(product):
    """Answers [latest version, download address] for a product listed in products.csv."""
    with open(PRODUCTS, newline="") as f:
        for row in csv.reader(f):
            if row and row[0] == product:
                return [row[1], row[2]]
    raise Fault(1, "Unknown product %s" % product)


def registerAfterDonation(product, receipt):
    """Stands in for the licence server's donation check: it always refuses."""
    return [False, "No donation was found for receipt %s." % receipt]


if __name__ == "__main__":
    server = SimpleXMLRPCServer(("127.0.0.1", int(sys.argv[1])), AnyPathHandler, logRequests=False)
    server.register_function(updateCheck)
    server.register_function(registerAfterDonation)
    server.serve_forever()
