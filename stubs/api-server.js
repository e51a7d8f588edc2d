// Stand-in for the survey API (not the real service), for trying the library on this machine.
// Node.js, no packages. Widget settings per write key come from widgets.json beside this file.
//   node stubs/api-server.js [port]     listens on 127.0.0.1 (port 8080 by default)
// POST /api/widget     {"widget": {...settings, "visible": forceSurvey, or true while the user has not answered}}
// POST /api/responses  keeps the response and prints it as one JSON line; a dismissal does not count as an answer
// An unknown writeKey gets 404.
const http = require('http');
const widgets = require('./widgets.json');

const port = Number(process.argv[2] || 8080);
const responses = new Map(); // writeKey + userId -> the responses of that user

function reply(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function answered(user) {
  return (responses.get(user) || []).some((response) => !response.dismissed);
}

http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    if (req.method !== 'POST' || (req.url !== '/api/widget' && req.url !== '/api/responses')) {
      return reply(res, 404, { error: 'not found' });
    }
    let data;
    try {
      data = JSON.parse(body);
    } catch (e) {
      return reply(res, 400, { error: 'invalid JSON' });
    }
    const widget = widgets[data.writeKey];
    if (!widget) {
      return reply(res, 404, { error: 'unknown writeKey' });
    }
    const user = data.writeKey + '\n' + data.userId;
    if (req.url === '/api/widget') {
      return reply(res, 200, { widget: { ...widget, visible: data.forceSurvey === true || !answered(user) } });
    }
    responses.set(user, (responses.get(user) || []).concat([data]));
    console.log(JSON.stringify(data));
    reply(res, 200, {});
  });
}).listen(port, '127.0.0.1', () => console.error(`survey API stand-in on http://127.0.0.1:${port}`));
