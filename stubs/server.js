// Stand-in for the parking app's own server (not in the project and not to be had): answers the calls
// that the app makes, computed from server-data.json beside it (kept in memory; bound cars last until
// it stops). Run: node stubs/server.js, on 127.0.0.1, port PORT or 8360 (the app's host resource).
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'server-data.json'), 'utf8'));

// An empty plate list, or "0", has no orders.
const ordersOf = (cars) => data.orders.filter((o) => cars.split(',').includes(o.car));
const account = (user) => ({ name: user.name, cars: user.cars.join(',') });

function distanceKm(lat1, lng1, lat2, lng2) {
  const rad = Math.PI / 180;
  const x = (lng2 - lng1) * rad * Math.cos(((lat1 + lat2) / 2) * rad);
  const y = (lat2 - lat1) * rad;
  return Math.sqrt(x * x + y * y) * 6371;
}

// Each handler gets the path's captures and the form body; it answers an object (200), a status, or
// nothing (404).
const routes = [
  ['GET', /^\/parking\/xy\/([^/]+)\/([^/]+)$/, (m) => data.lots
    .filter((lot) => distanceKm(+m[1], +m[2], lot.latitude, lot.longitude) <= 5)
    .map(({ address, price, unit, image, ...lot }) => lot)],
  ['GET', /^\/parking\/([^/]+)$/, (m) => data.lots.find((lot) => lot._id === m[1])],
  ['GET', /^\/order\/park\/([^/]*)$/, (m) => ordersOf(m[1])
    .filter((o) => o.come && !o.exit)
    .map(({ str0, str1, come, image }) => ({ str0, str1, come, image }))],
  ['GET', /^\/order\/search0\/([^/]*)$/, (m) => ordersOf(m[1])
    .map(({ _id, str0, str1, come, exit, paid, money }) => ({ _id, str0, str1, come, exit, paid, money }))],
  ['POST', /^\/pingpp\/charge$/, (m, body) => {
    const order = data.orders.find((o) => o._id === body.order);
    return order && { id: 'ch_' + order._id + '_' + Date.now(), order: order._id, amount: order.money, channel: body.channel, paid: false };
  }],
  ['POST', /^\/user\/login$/, (m, body) => {
    const user = data.users.find((u) => u.name === body.name && u.password === body.password);
    return user ? account(user) : 401;
  }],
  ['POST', /^\/user\/car$/, (m, body) => {
    const user = data.users.find((u) => u.name === body.name);
    if (user && !user.cars.includes(body.car)) user.cars.push(body.car);
    return user && account(user);
  }],
];

http.createServer((req, res) => {
  let raw = '';
  req.on('data', (chunk) => { raw += chunk; });
  req.on('end', () => {
    const pathname = decodeURIComponent(new URL(req.url, 'http://localhost').pathname);
    const image = pathname.match(/^\/img\/([\w.-]+)$/);
    if (req.method === 'GET' && image && fs.existsSync(path.join(__dirname, 'img', image[1]))) {
      res.writeHead(200, { 'Content-Type': 'image/png' });
      return res.end(fs.readFileSync(path.join(__dirname, 'img', image[1])));
    }
    const body = Object.fromEntries(new URLSearchParams(raw));
    let answer;
    for (const [method, pattern, handle] of routes) {
      const m = req.method === method && pathname.match(pattern);
      if (m) { answer = handle(m, body); break; }
    }
    const status = typeof answer === 'number' ? answer : answer ? 200 : 404;
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(status === 200 ? JSON.stringify(answer) : JSON.stringify({ error: status }));
  });
}).listen(process.env.PORT || 8360, '127.0.0.1');
