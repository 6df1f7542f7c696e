#!/usr/bin/env python3
"""Stub shop server: a small working replacement of the app's shop API (com.quavedor.retrofit.ApiService,
base https://shop.example/api/), for the start command and the tests. Standard library only.

Usage: python3 stubs/shop_server.py PORT   (listens on 127.0.0.1:PORT until killed; PORT 0 takes a free one)
Users, tokens, carts, wish lists, addresses, orders, returns, reviews and notifications live in memory;
the catalogue is read from shop_data.json beside this file. Every path of ApiService is served under /api/;
GET /images/<name> (or /store/<name>, the app's path of a profile picture) answers a picture. Errors answer a non-2xx status with {"error": "..."}.
Stub only, not in ApiService: POST /api/stub/order/status with order_id and status (1 placed .. 6 delivered,
8 cancelled) moves any user's order on as the shop's staff would; the tests deliver orders with it.
"""
import itertools
import json
import mimetypes
import os
import random
import re
import secrets
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "shop_data.json")) as f:
    DATA = json.load(f)
VENDOR = DATA["vendor"]
PRODUCTS = {p["product_id"]: p for p in DATA["products"]}
VARIANTS = {v["product_variant_id"]: (p, v) for p in DATA["products"] for v in p["variant"]}
BRANDS = {b["brand_id"]: b for b in DATA["brands"]}
COUPONS = {c["coupon_id"]: c for c in DATA["coupons"]}
USERS = {}      # e-mail -> user
TOKENS = {}     # access token -> e-mail
UPLOADS = {}    # image name -> (bytes, content type)
RATINGS = {}    # product_id -> {order_item_id: rating}
MESSAGES = []   # contact-us messages
LOCK = threading.Lock()
IDS = itertools.count(1)
ORDER_NO = itertools.count(1)


class ApiError(Exception):
    def __init__(self, status, msg):
        super().__init__(msg)
        self.status, self.msg = status, msg


def fail(status, msg):
    raise ApiError(status, msg)


def nid():
    return str(next(IDS))


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def money(x):
    return "%.2f" % x


def need(r, *names):
    for n in names:
        if not r.p.get(n, "").strip():
            fail(400, "%s is required" % n)
    return [r.p[n].strip() for n in names]


def whole(value, name, low=1, high=None):
    try:
        n = int(value)
    except ValueError:
        n = None
    if n is None or n < low or (high is not None and n > high):
        fail(400, "%s must be a whole number from %d%s" % (name, low, " to %d" % high if high else " up"))
    return n


class Req:
    def __init__(self, p, files, host):
        self.p, self.files, self.host, self.u = p, files, host, None

    def images(self):
        return "http://%s/images" % self.host


ROUTES = {}


def route(method, path, auth=True):
    def deco(fn):
        ROUTES[(method, "/api/" + path)] = (fn, auth)
        return fn
    return deco


# ---------- views built from state ----------

def profile(u, r):
    # The picture's bare name: the app puts its own store address in front of it.
    return {"user_id": u["user_id"], "first_name": u["first_name"], "last_name": u["last_name"], "email": u["email"],
            "phone": u["phone"], "profile_picture": u["profile_picture"]}


def discount(v):
    a, s = float(v["actual_price"]), float(v["selling_price"])
    return str(round((a - s) * 100 / a)) if a > s else "0"


def out_of_stock(v):
    return "1" if v["quantity_type"] == "2" and v["quantity"] <= 0 else "0"


def rating(p):
    base_n, extra = int(p["no_of_rating"]), list(RATINGS.get(p["product_id"], {}).values())
    n = base_n + len(extra)
    return "%.1f" % ((float(p["avg_rating"]) * base_n + sum(extra)) / n if n else 0), str(n)


def product_json(p, u):
    cart = {c["product_variant_id"]: c for c in u["cart"]}
    wish = next((w for w in u["wishlist"] if w["product_id"] == p["product_id"]), None)
    out = {k: v for k, v in p.items() if k != "variant"}
    out["avg_rating"], out["no_of_rating"] = rating(p)
    out.update(vendor_id=VENDOR["vendor_id"], brand_name=BRANDS[p["brand_id"]]["brand_name"],
               is_favorite="1" if wish else "0", wishlist_id=wish["wishlist_id"] if wish else "0", variant=[])
    for v in p["variant"]:
        c = cart.get(v["product_variant_id"])
        out["variant"].append({
            "product_variant_id": v["product_variant_id"], "product_id": p["product_id"], "vendor_id": VENDOR["vendor_id"],
            "variant_description": json.dumps(v["variant_description"]), "variant_image": "",
            "actual_price": v["actual_price"], "selling_price": v["selling_price"], "discount": discount(v),
            "quantity_type": v["quantity_type"], "quantity": str(v["quantity"]), "is_out_of_stock": out_of_stock(v),
            "cart": [{"cart_id": c["cart_id"], "cart_quantity": str(c["quantity"])}] if c else []})
    return out


def cart_lines(u):
    lines = []
    for c in u["cart"]:
        p, v = VARIANTS[c["product_variant_id"]]
        avg, n = rating(p)
        lines.append({
            "cart_id": c["cart_id"], "product_id": p["product_id"], "product_variant_id": v["product_variant_id"],
            "vendor_id": VENDOR["vendor_id"], "product_name": p["product_name"], "product_image": p["product_image"][0],
            "variant_description": json.dumps(v["variant_description"]), "actual_price": v["actual_price"],
            "selling_price": v["selling_price"], "discount": discount(v), "quantity": str(c["quantity"]),
            "quantity_type": v["quantity_type"], "availability": str(v["quantity"]), "is_out_of_stock": out_of_stock(v),
            "avg_rating": avg, "no_of_rating": n, "is_blocked": p["is_blocked"],
            "line_total": money(float(v["selling_price"]) * c["quantity"])})
    return lines


def cart_total(u):
    return money(sum(float(l["line_total"]) for l in cart_lines(u)))


def delivery_charge(total):
    return 0.0 if total >= float(VENDOR["free_delivery_above"]) else float(VENDOR["delivery_charge"])


def bill(u, vendor_id, coupon_id):
    """checkout_data of the user's cart, whether the coupon applied, and why."""
    if vendor_id and vendor_id != VENDOR["vendor_id"]:
        fail(404, "Shop %s does not exist; check out from the basket again" % vendor_id)
    lines = cart_lines(u)
    if not lines:
        fail(400, "Your cart is empty; add products before checkout")
    actual = sum(float(l["actual_price"]) * int(l["quantity"]) for l in lines)
    total = sum(float(l["line_total"]) for l in lines)
    charge, off, flag, msg, code = delivery_charge(total), 0.0, False, "", ""
    if coupon_id not in ("", "0"):
        c, today = COUPONS.get(coupon_id), time.strftime("%Y-%m-%d")
        if not c or c["vendor_id"] != VENDOR["vendor_id"]:
            msg = "This coupon is not offered by this shop; pick one from View coupon"
        elif not c["valid_from"] <= today <= c["valid_to"]:
            msg = "Coupon %s is valid only from %s to %s" % (c["coupon_code"], c["valid_from"], c["valid_to"])
        elif total < float(c["min_order_value"]):
            msg = "Coupon %s needs a minimum order of Rs. %s; add Rs. %s more" % (
                c["coupon_code"], c["min_order_value"], money(float(c["min_order_value"]) - total))
        else:
            value = float(c["discount_value"])
            off = min(total * value / 100 if c["discount_type"] == "1" else value, float(c["max_discount"]), total)
            flag, code, msg = True, c["coupon_code"], "Coupon %s applied: you save Rs. %s" % (c["coupon_code"], money(off))
    data = {"vendor_id": VENDOR["vendor_id"], "no_of_products": str(len(lines)),
            "product_total_price_actual": money(actual), "product_total_price": money(total),
            "product_total_saving": money(actual - total), "delivery_charge": money(charge),
            "coupon_id": coupon_id if flag else "0", "coupon_code": code, "discount": money(off),
            "payable_amount": money(total + charge - off)}
    return data, flag, msg


def notify(u, title, message, order_id=""):
    u["notifications"].insert(0, {"notification_id": nid(), "title": title, "message": message,
                                  "order_id": order_id, "created_on": now()})


def find_order(u, order_id):
    o = next((o for o in u["orders"] if o["order_id"] == order_id), None)
    return o or fail(404, "Order %s is not among your orders" % order_id)


def find_item(u, item_id):
    for o in u["orders"]:
        for it in o["orderitem"]:
            if it["order_item_id"] == item_id:
                return o, it
    fail(404, "Order item %s is not among your orders" % item_id)


def order_json(o, items=False):
    out = {k: v for k, v in o.items() if not k.startswith("_") and k != "orderitem"}
    if items:
        out["orderitem"] = o["orderitem"]
    return out


def find_address(u, address_id):
    a = next((a for a in u["addresses"] if a["address_id"] == address_id), None)
    return a or fail(404, "Address %s is not in your address book" % address_id)


def make_primary(u, a):
    for x in u["addresses"]:
        x["is_primary"] = "1" if x is a else "0"


# ---------- sign-up, login, password ----------

@route("POST", "register", auth=False)
def register(r):
    email, password = need(r, "email", "password")
    email = email.lower()
    if email in USERS and USERS[email]["verified"]:
        fail(409, "An account with %s already exists; log in, or use Forgot password" % email)
    otp = "%06d" % random.randint(0, 999999)
    USERS[email] = {"user_id": nid(), "email": email, "password": password, "verified": False, "otp": otp,
                    "reset_otp": "", "first_name": r.p.get("first_name", ""), "last_name": r.p.get("last_name", ""),
                    "phone": r.p.get("phone", ""), "profile_picture": "", "cart": [], "wishlist": [],
                    "addresses": [], "orders": [], "notifications": [], "delivery_address_id": ""}
    return {"message": "Registered; verify %s with the code" % email, "otp": otp, "email": email}


@route("POST", "verify", auth=False)
def verify(r):
    email, otp = need(r, "email", "otp")
    u = USERS.get(email.lower()) or fail(404, "No sign-up for %s; sign up first" % email)
    if otp != u["otp"]:
        fail(400, "Wrong code for %s; enter the code given at sign-up" % email)
    u["verified"] = True
    return {"message": "E-mail verified; you can log in now"}


@route("POST", "login", auth=False)
def login(r):
    email, password = need(r, "email", "password")
    u = USERS.get(email.lower()) or fail(401, "No account with %s; sign up first" % email)
    if not u["verified"]:
        fail(403, "Verify %s with the sign-up code before logging in" % email)
    if password != u["password"]:
        fail(401, "Wrong password; try again or use Forgot password")
    token = secrets.token_hex(16)
    TOKENS[token] = u["email"]
    return {"message": "Welcome, %s" % (u["first_name"] or u["email"]), "access_token": token, "profile": profile(u, r)}


@route("POST", "forgetpassword", auth=False)
def forget_password(r):
    email, = need(r, "email")
    u = USERS.get(email.lower()) or fail(404, "No account with %s; check the e-mail or sign up" % email)
    u["reset_otp"] = "%06d" % random.randint(0, 999999)
    return {"message": "A code to reset the password was issued for %s" % u["email"], "OTP": u["reset_otp"]}


@route("POST", "forgetpassword/update", auth=False)
def forget_password_update(r):
    email, otp, password = need(r, "email", "otp", "password")
    u = USERS.get(email.lower()) or fail(404, "No account with %s; check the e-mail or sign up" % email)
    if not u["reset_otp"] or otp != u["reset_otp"]:
        fail(400, "Wrong code; enter the code from Forgot password for %s" % email)
    u["password"], u["reset_otp"] = password, ""
    return {"message": "Password changed; log in with the new password"}


@route("POST", "profile/changepassword")
def change_password(r):
    old, new = need(r, "old_password", "new_password")
    if old != r.u["password"]:
        fail(400, "The old password is wrong; enter your current password")
    r.u["password"] = new
    return {"message": "Password changed"}


@route("POST", "logout")
def logout(r):
    TOKENS.pop(r.p["token"], None)
    return {"message": "Logged out"}


# ---------- profile ----------

@route("GET", "profile")
def get_profile(r):
    return {"profile": profile(r.u, r), "message": "Profile"}


@route("POST", "profile/update")
def update_profile(r):
    for k in ("first_name", "last_name", "phone"):
        if k in r.p:
            r.u[k] = r.p[k].strip()
    if "profile_picture" in r.files:
        filename, content = r.files["profile_picture"]
        name = "profile_%s_%s%s" % (r.u["user_id"], nid(), os.path.splitext(filename)[1] or ".png")
        UPLOADS[name] = (content, mimetypes.guess_type(name)[0] or "image/png")
        r.u["profile_picture"] = name
    return {"message": "Profile updated", "profile": profile(r.u, r)}


# ---------- catalogue ----------

@route("GET", "masterdata")
def masterdata(r):
    products = [product_json(p, r.u) for p in DATA["products"]]
    base = r.images()
    return {"main_category": DATA["categories"], "banner": DATA["banners"],
            "featured_brand": [b for b in DATA["brands"] if b["is_featured"] == "1"], "all_brand": DATA["brands"],
            "category_image_path": base, "banner_image_path": base, "brand_image_path": base, "product_image_path": base,
            "vendor_connect_link": VENDOR["vendor_connect_link"], "cart_count": str(len(r.u["cart"])),
            "new_arrival_product": [p for p in products if p["is_new_arrival"] == "1"],
            "recommended_product": [p for p in products if p["is_featured"] == "1"], "message": "Master data"}


@route("GET", "category/get")
def categories(r):
    return {"main_category": DATA["categories"], "category_image_path": r.images(), "message": "Categories"}


def price_of(text, name):
    try:
        return float(text)
    except ValueError:
        fail(400, "%s must be a number" % name)


@route("GET", "product/get")
def products(r):
    p = r.p
    found = DATA["products"]
    level1, level2, search = p.get("level_1_category_id", ""), p.get("level_2_category_id", ""), p.get("search", "").strip().lower()
    brands = {b for b in p.get("brand_id", "").split(",") if b}
    ids = {i for i in p.get("product_id", "").split(",") if i}
    low = price_of(p.get("min_price") or "0", "min_price")
    high = price_of(p.get("max_price") or "1e12", "max_price")
    found = [x for x in found if (not level1 or x["parent_category_id"] == level1) and (not level2 or x["category_id"] == level2)
             and (not brands or x["brand_id"] in brands) and (not ids or x["product_id"] in ids)
             and (not search or search in (x["product_name"] + " " + BRANDS[x["brand_id"]]["brand_name"]).lower())
             and (p.get("is_featured") != "1" or x["is_featured"] == "1")
             and (p.get("is_arrival") != "1" or x["is_new_arrival"] == "1")
             and any(low <= float(v["selling_price"]) <= high for v in x["variant"])]
    size, page = whole(p.get("chunk_size") or "28", "chunk_size"), whole(p.get("page_no") or "1", "page_no")
    chunk = found[(page - 1) * size:page * size]
    return {"image_base_url": r.images(), "product": [product_json(x, r.u) for x in chunk],
            "total_product": str(len(found)), "page_no": str(page),
            "message": "%d product(s)" % len(found) if found else "No products match; clear the search or filter"}


# ---------- wish list ----------

@route("GET", "wishlist")
def wishlist(r):
    ids = [w["product_id"] for w in r.u["wishlist"]]
    return {"image_base_url": r.images(), "product": [product_json(PRODUCTS[i], r.u) for i in ids],
            "message": "%d item(s)" % len(ids) if ids else "Your wish list is empty; save products with the heart"}


@route("POST", "wishlist/add")
def wishlist_add(r):
    product_id, = need(r, "product_id")
    if product_id not in PRODUCTS:
        fail(404, "Product %s does not exist" % product_id)
    w = next((w for w in r.u["wishlist"] if w["product_id"] == product_id), None)
    if not w:
        w = {"wishlist_id": nid(), "product_id": product_id, "product_variant_id": r.p.get("product_variant_id", "")}
        r.u["wishlist"].append(w)
    return {"message": "Saved to your wish list", "wishlist_id": w["wishlist_id"]}


@route("POST", "wishlist/delete")
def wishlist_delete(r):
    wid, = need(r, "wishlist_id")
    w = next((w for w in r.u["wishlist"] if w["wishlist_id"] == wid), None) or fail(
        404, "This product is no longer in your wish list; reload the list")
    r.u["wishlist"].remove(w)
    return {"message": "Removed from your wish list"}


# ---------- cart ----------

def check_stock(p, v, qty):
    if out_of_stock(v) == "1":
        fail(409, "%s is out of stock" % p["product_name"])
    if v["quantity_type"] == "2" and qty > v["quantity"]:
        fail(409, "Only %d of %s left in stock" % (v["quantity"], p["product_name"]))


def cart_answer(u, message, line=None):
    out = {"message": message, "cart_count": str(len(u["cart"])), "cart_total": cart_total(u)}
    if line:
        out.update(cart_id=line["cart_id"], cart_quantity=str(line["quantity"]))
    return out


def find_line(u, cart_id):
    c = next((c for c in u["cart"] if c["cart_id"] == cart_id), None)
    return c or fail(404, "This item is no longer in your cart; reload the cart")


@route("GET", "cart")
def cart(r):
    lines = cart_lines(r.u)
    return {"cart_list": lines, "cart_total": cart_total(r.u), "cart_count": str(len(lines)),
            "message": "%d item(s) in your cart" % len(lines) if lines else "Your cart is empty"}


@route("POST", "cart/add")
def cart_add(r):
    vid, qty = need(r, "product_variant_id", "quantity")
    p, v = VARIANTS.get(vid) or fail(404, "Product variant %s does not exist" % vid)
    line = next((c for c in r.u["cart"] if c["product_variant_id"] == vid), None)
    qty = whole(qty, "quantity") + (line["quantity"] if line else 0)
    check_stock(p, v, qty)
    if not line:
        line = {"cart_id": nid(), "product_variant_id": vid, "quantity": 0}
        r.u["cart"].append(line)
    line["quantity"] = qty
    return cart_answer(r.u, "%s added to your cart" % p["product_name"], line)


@route("POST", "cart/update")
def cart_update(r):
    cart_id, qty = need(r, "cart_id", "quantity")
    line = find_line(r.u, cart_id)
    if r.p.get("product_variant_id", line["product_variant_id"]) != line["product_variant_id"]:
        fail(400, "Cart line %s holds another product variant" % cart_id)
    p, v = VARIANTS[line["product_variant_id"]]
    qty = whole(qty, "quantity")
    check_stock(p, v, qty)
    line["quantity"] = qty
    return cart_answer(r.u, "Cart updated", line)


@route("POST", "cart/delete")
def cart_delete(r):
    cart_id, = need(r, "cart_id")
    r.u["cart"].remove(find_line(r.u, cart_id))
    return cart_answer(r.u, "Removed from your cart")


# ---------- addresses ----------

ADDRESS_FIELDS = ("name", "contact_no", "address_line_1", "address_line_2", "city", "state", "pincode", "landmark", "address_type")


@route("GET", "address/get")
def addresses(r):
    return {"address_list": r.u["addresses"],
            "message": "%d address(es)" % len(r.u["addresses"]) if r.u["addresses"] else "No address yet; add one"}


@route("POST", "address/add")
def address_add(r):
    need(r, "name", "contact_no", "city", "state", "pincode")
    a = {k: r.p.get(k, "").strip() for k in ADDRESS_FIELDS}
    a.update(address_id=nid(), is_primary="0")
    r.u["addresses"].append(a)
    if r.p.get("is_default") == "1" or len(r.u["addresses"]) == 1:
        make_primary(r.u, a)
    return {"message": "Address added", "address_id": a["address_id"], "address": a}


@route("POST", "address/update")
def address_update(r):
    a = find_address(r.u, need(r, "address_id")[0])
    a.update({k: r.p[k].strip() for k in ADDRESS_FIELDS if k in r.p})
    if r.p.get("is_default") == "1":
        make_primary(r.u, a)
    return {"message": "Address updated", "address_id": a["address_id"], "address": a}


@route("POST", "address/delete")
def address_delete(r):
    a = find_address(r.u, need(r, "address_id")[0])
    r.u["addresses"].remove(a)
    if a["is_primary"] == "1" and r.u["addresses"]:
        make_primary(r.u, r.u["addresses"][0])
    if r.u["delivery_address_id"] == a["address_id"]:
        r.u["delivery_address_id"] = ""
    return {"message": "Address deleted"}


@route("POST", "address/setdefault")
def address_default(r):
    a = find_address(r.u, need(r, "address_id")[0])
    make_primary(r.u, a)
    return {"message": "Default address set", "address_id": a["address_id"]}


# ---------- checkout ----------

@route("POST", "order/set_delivery_address")
def set_delivery_address(r):
    ids = [i for i in need(r, "address_id")[0].split(",") if i]
    for i in ids:
        find_address(r.u, i)
    r.u["delivery_address_id"] = ids[0]
    total = float(cart_total(r.u))
    return {"message": "Delivery address set", "address_id": ids[0], "delivery_charge": money(delivery_charge(total))}


@route("POST", "order/process")
def process_order(r):
    data, flag, msg = bill(r.u, r.p.get("vendor_id", ""), r.p.get("coupon_id", "0").strip())
    return {"message": "Bill ready", "checkout_data": data, "coupon_apply_flag": flag, "coupon_apply_message": msg}


@route("POST", "order/create")
def create_order(r):
    address_id, method = need(r, "delivery_address_id", "payment_method")
    if method not in ("1", "2"):
        fail(400, "payment_method must be 1 (online) or 2 (cash on delivery)")
    address = find_address(r.u, address_id)
    try:
        coupon_id = str(json.loads(r.p.get("checkout_array") or "{}").get("coupon_id") or "0")
    except (ValueError, AttributeError):
        fail(400, "checkout_array must be the checkout_data answered by order/process")
    data, flag, msg = bill(r.u, r.p.get("vendor_id", ""), coupon_id)
    if coupon_id != "0" and not flag:
        fail(409, msg + "; open the bill again")
    lines = cart_lines(r.u)
    for l in lines:
        check_stock(*VARIANTS[l["product_variant_id"]], int(l["quantity"]))
    n = next(ORDER_NO)
    gifted = float(data["payable_amount"]) >= float(VENDOR["gift_min_order"])
    o = dict(data, order_id=nid(), order_display_id="ORD%05d" % n, invoice_id="INV-%s-%05d" % (time.strftime("%Y%m%d"), n),
             status="1", created_on=now(), payment_method=method, payment_status="0", transaction_id="",
             delivery_method=r.p.get("delivery_method", "1"), delivery_address=dict(address),
             gift_text="You won a scratch card! Scratch it to reveal your gift" if gifted else "",
             gift_scratched="0", _gift=VENDOR["gifts"][n % len(VENDOR["gifts"])] if gifted else "", orderitem=[])
    for l in lines:
        p, v = VARIANTS[l["product_variant_id"]]
        if v["quantity_type"] == "2":
            v["quantity"] -= int(l["quantity"])
        o["orderitem"].append({
            "order_item_id": nid(), "product_id": p["product_id"], "product_variant_id": v["product_variant_id"],
            "product_name": p["product_name"], "product_image": p["product_image"][0],
            "product_variant_data": l["variant_description"], "quantity": l["quantity"],
            "actual_price": l["actual_price"], "selling_price": l["selling_price"], "product_total_price": l["line_total"],
            "is_return": "0", "is_replace": "0", "return_request": [], "replace_request": [], "customer_rating": {}})
    r.u["orders"].insert(0, o)
    ids = {l["cart_id"] for l in lines}
    r.u["cart"] = [c for c in r.u["cart"] if c["cart_id"] not in ids]
    notify(r.u, "Order placed", "Your order %s of Rs. %s has been placed%s." % (
        o["order_display_id"], o["payable_amount"], "; it awaits your online payment" if method == "1" else ""), o["order_id"])
    return {"message": "Order %s placed" % o["order_display_id"], "order_id": o["order_id"],
            "order_display_id": o["order_display_id"], "invoice_id": o["invoice_id"], "gift_text": o["gift_text"],
            "payable_amount": o["payable_amount"], "cart_count": str(len(r.u["cart"]))}


@route("POST", "order/pay")
def pay_order(r):
    order_id, transaction_id = need(r, "order_id", "transaction_id")
    o = find_order(r.u, order_id)
    if o["payment_method"] != "1":
        fail(409, "Order %s is paid in cash on delivery; nothing to pay online" % o["order_display_id"])
    if o["payment_status"] == "1":
        fail(409, "Order %s is already paid" % o["order_display_id"])
    o["payment_status"], o["transaction_id"] = "1", transaction_id
    notify(r.u, "Payment received", "We received Rs. %s for order %s." % (o["payable_amount"], o["order_display_id"]), order_id)
    return {"message": "Payment received for order %s" % o["order_display_id"], "order_id": order_id}


@route("GET", "coupon/list")
def coupons(r):
    vendor_id, = need(r, "vendor_id")
    today = time.strftime("%Y-%m-%d")
    found = [c for c in DATA["coupons"] if c["vendor_id"] == vendor_id and c["valid_from"] <= today <= c["valid_to"]]
    return {"coupon_list": found, "message": "%d coupon(s)" % len(found) if found else "No coupons today"}


# ---------- orders ----------

@route("POST", "order/list")
def orders(r):
    size, page = whole(r.p.get("chunk_size") or "10", "chunk_size"), whole(r.p.get("page_no") or "1", "page_no")
    chunk = r.u["orders"][(page - 1) * size:page * size]
    return {"order_list": [order_json(o) for o in chunk], "total_order": str(len(r.u["orders"])), "page_no": str(page),
            "message": "%d order(s)" % len(r.u["orders"]) if r.u["orders"] else "No orders yet"}


@route("POST", "order/details")
def order_details(r):
    return {"details": order_json(find_order(r.u, need(r, "order_id")[0]), items=True), "message": "Order details"}


def request_item(r, kind):
    item_id, = need(r, "order_item_id")
    o, it = find_item(r.u, item_id)
    if o["status"] not in ("1", "6"):
        fail(409, "Only items of placed or delivered orders can be returned or replaced")
    if it["is_return"] == "1" or it["is_replace"] == "1":
        fail(409, "A return or replacement was already requested for %s" % it["product_name"])
    qty = whole(r.p.get("quantity") or it["quantity"], "quantity", 1, int(it["quantity"]))
    req = {kind + "_id": nid(), "status": "1", "quantity": str(qty), "reason": r.p.get("reason", ""), "created_on": now()}
    it["is_" + kind], it[kind + "_request"] = "1", [req]
    return {"message": "%s requested for %s" % (kind.capitalize(), it["product_name"]), kind + "_id": req[kind + "_id"]}


@route("POST", "return/create")
def return_item(r):
    return request_item(r, "return")


@route("POST", "replace/create")
def replace_item(r):
    return request_item(r, "replace")


@route("POST", "order/review")
def review(r):
    item_id, stars = need(r, "order_item_id", "rating")
    o, it = find_item(r.u, item_id)
    if r.p.get("order_id") and r.p["order_id"] != o["order_id"]:
        fail(404, "Order item %s is not part of order %s" % (item_id, r.p["order_id"]))
    stars = whole(stars.split(".")[0], "rating", 1, 5)
    it["customer_rating"] = {"rating": str(stars), "review": r.p.get("review", "").strip(), "created_on": now()}
    RATINGS.setdefault(it["product_id"], {})[item_id] = stars
    return {"message": "Thanks for rating %s" % it["product_name"], "customer_rating": it["customer_rating"]}


@route("POST", "order/gift/scratch")
def scratch(r):
    o = find_order(r.u, need(r, "order_id")[0])
    if not o["_gift"]:
        fail(404, "Order %s carries no gift" % o["order_display_id"])
    if o["gift_scratched"] == "1":
        fail(409, "The gift of order %s was already revealed: %s" % (o["order_display_id"], o["_gift"]))
    o["gift_scratched"], o["gift_text"] = "1", o["_gift"]
    return {"message": "You won: %s" % o["_gift"], "gift_text": o["_gift"], "gift_scratched": "1", "order_id": o["order_id"]}


@route("POST", "stub/order/status", auth=False)
def order_status(r):
    order_id, status = need(r, "order_id", "status")
    o = next((o for u in USERS.values() for o in u["orders"] if o["order_id"] == order_id), None)
    o = o or fail(404, "Order %s does not exist" % order_id)
    o["status"] = str(whole(status, "status", 1, 8))
    return {"message": "Order %s is now at status %s" % (o["order_display_id"], o["status"]), "status": o["status"]}


# ---------- notifications, contact ----------

@route("GET", "notification/list")
def notifications(r):
    n = r.u["notifications"]
    return {"notification_list": n, "message": "%d notification(s)" % len(n) if n else "No notifications yet"}


@route("POST", "contactus")
def contact_us(r):
    text, = need(r, "message")
    MESSAGES.append(dict({k: v for k, v in r.p.items() if k != "token"}, message=text, user_email=r.u["email"], created_on=now()))
    return {"message": "Thanks, we received your message and will answer at %s" % (r.p.get("email") or r.u["email"])}


# ---------- HTTP ----------

def png(name, size=32):
    c = zlib.crc32(name.encode())
    rgb = bytes(((c >> s) & 0x7F) + 0x60 for s in (16, 8, 0))
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def form(text):
    return {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}


def multipart(body, ctype, fields, files):
    """Parts of a multipart/form-data body; OkHttp labels even the text parts multipart/form-data."""
    boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
    for part in body.split(b"--" + boundary)[1:-1]:
        head, _, data = part[2:-2].partition(b"\r\n\r\n")
        head = head.decode("utf-8", "replace")
        name = re.search(r'(?:^|[;\s])name="([^"]*)"', head).group(1)
        filename = re.search(r'filename="([^"]*)"', head)
        if filename:
            files[name] = (filename.group(1), data)
        else:
            fields[name] = data.decode("utf-8")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def log_message(self, *args):
        pass

    def send(self, status, body, ctype="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def serve(self, method):
        url = urlsplit(self.path)
        if method == "GET" and url.path.startswith(("/images/", "/store/")):
            name = url.path.split("/", 2)[2]
            with LOCK:
                body, ctype = UPLOADS.get(name) or (png(name), "image/png")
            return self.send(200, body, ctype)
        p, files = form(url.query), {}
        if method == "POST":
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            ctype = self.headers.get("Content-Type", "")
            if ctype.startswith("multipart/"):
                multipart(body, ctype, p, files)
            else:
                p.update(form(body.decode("utf-8")))
        try:
            fn, auth = ROUTES.get((method, url.path)) or fail(
                405 if any(path == url.path for _, path in ROUTES) else 404,
                "No %s %s in this shop API; check the path and method in ApiService" % (method, url.path))
            r = Req(p, files, self.headers.get("Host") or "%s:%d" % self.server.server_address)
            with LOCK:
                if auth:
                    token = p.get("token", "")
                    if not token:
                        fail(401, "You are not logged in; log in first")
                    r.u = USERS.get(TOKENS.get(token)) or fail(401, "Your session has ended; log in again")
                out = fn(r)
            self.send(200, json.dumps(out).encode())
        except ApiError as e:
            self.send(e.status, json.dumps({"error": e.msg}).encode())


def main():
    port = int(sys.argv[1])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
