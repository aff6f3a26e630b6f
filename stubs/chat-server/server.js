// Stand-in for the app's chat socket server (the real one can't be had here): a small socket.io 2
// server (Engine.IO protocol 3, what the app's socket.io-client 1.0.0 speaks) doing what ChatClient's
// events need. A socket logs in with its user id; "message" and "location" go to the friend's socket
// with the sender's data and sent_at, and back to the sender as "mine"; a file comes in 100 KB
// chunks, each asked for at its byte "place", is written to the files folder under a new file id,
// and is then sent as an image, video, audio or file message. Every message is reported to the
// backend stand-in (POST api/chat/store), which keeps it, stamps sent_at, adds both users' data and
// hands undelivered ones to api/chat/messages; the backend's api/chat/download reads the files
// folder. Run: node server.js <port> <backend url> <files folder> (port 0 = any free one); it prints
// "listening <url>" once it accepts connections.
'use strict';

const fs = require('fs');
const http = require('http');
const path = require('path');
const querystring = require('querystring');

const MAX_SIZE = 10485760;
const CHUNK_SIZE = 100 * 1024;

const port = Number(process.argv[2] || 0);
const backend = new URL(process.argv[3] || 'http://127.0.0.1:8080/');
const folder = path.resolve(process.argv[4] || 'chat-files');
fs.mkdirSync(folder, { recursive: true });

// The connected socket of each logged-in user id.
const online = new Map();
// Uploads in progress by id: sender, friend, name, size, bytes received, target file.
const uploads = new Map();
let lastUpload = 0;

const TYPES = {
    image: ['jpg', 'jpeg', 'png', 'gif', 'bmp', 'webp'],
    video: ['mp4', '3gp', 'mov', 'mkv', 'webm', 'avi'],
    audio: ['mp3', 'm4a', 'aac', 'ogg', 'wav', 'amr', 'opus']
};

// The message type the app shows a file as, from its extension; other files are documents.
function typeOf(name) {
    const extension = path.extname(name).slice(1).toLowerCase();
    for (const type of Object.keys(TYPES)) {
        if (TYPES[type].includes(extension)) {
            return type;
        }
    }
    return 'file';
}

// POSTs the form to the backend; calls back with the status code and the parsed JSON body.
function post(apiPath, form, callback) {
    const body = querystring.stringify(form);
    const request = http.request({
        hostname: backend.hostname,
        port: backend.port,
        path: backend.pathname.replace(/\/$/, '') + '/api/' + apiPath,
        method: 'POST',
        headers: { 'Content-Type': 'application/x-www-form-urlencoded', 'Content-Length': Buffer.byteLength(body) }
    }, (response) => {
        let text = '';
        response.setEncoding('utf8');
        response.on('data', (part) => { text += part; });
        response.on('end', () => {
            let json = {};
            try {
                json = JSON.parse(text);
            } catch (e) {
                json = {};
            }
            callback(response.statusCode, json);
        });
    });
    request.on('error', () => callback(502, {}));
    request.end(body);
}

// The message event for one side: the other user's data, and whose message it is.
function event(stored, source, other) {
    return {
        status: 200,
        message: {
            type: stored.type,
            sent_at: stored.sent_at,
            content: stored.content,
            file: stored.file,
            source: source,
            user_id: other.user_id,
            user_name: other.user_name,
            user_image: other.user_image,
            user_modalities: other.modalities
        }
    };
}

// Reports the message to the backend, then sends it to the friend (when connected) and to the
// sender. A sender not logged in gets status 403, an unknown friend 400 (for a file, done(false)
// answers instead).
function send(socket, to, type, content, file, done) {
    if (socket.userId === undefined) {
        socket.emit('message', { status: 403 });
        return;
    }
    const friend = online.get(Number(to));
    post('chat/store', {
        from: socket.userId, to: Number(to), type: type, content: content, file: file,
        delivered: friend ? 1 : 0
    }, (code, stored) => {
        if (code !== 200) {
            if (done) {
                done(false);
            } else {
                socket.emit('message', { status: code === 404 ? 400 : code });
            }
            return;
        }
        if (friend) {
            friend.emit('message', event(stored, 'your', stored.from));
        }
        socket.emit('message', event(stored, 'mine', stored.to));
        if (done) done(true);
    });
}

const server = http.createServer();
const io = require('socket.io')(server);

io.on('connection', (socket) => {
    socket.on('login', (userId) => {
        if (online.get(socket.userId) === socket) {
            online.delete(socket.userId);
        }
        socket.userId = Number(userId);
        online.set(socket.userId, socket);
        socket.emit('login', { status: 200 });
    });

    socket.on('message', (to, text) => send(socket, to, 'text', String(text), ''));

    socket.on('location', (to, location) => send(socket, to, 'location', String(location), ''));

    socket.on('uploadFileStart', (to, name, size) => {
        if (socket.userId === undefined) {
            socket.emit('uploadFileStart', { status: 403 });
            return;
        }
        size = Number(size);
        if (!(size >= 0) || size > MAX_SIZE) {
            socket.emit('uploadFileStart', { status: 400 });
            return;
        }
        const id = String(Date.now()) + String(++lastUpload);
        const file = path.join(folder, id);
        fs.writeFileSync(file, Buffer.alloc(0));
        uploads.set(id, { socket: socket, to: Number(to), name: path.basename(String(name)), size: size, received: 0, file: file });
        socket.emit('uploadFileStart', { status: 200, id: id });
        socket.emit('uploadFileMoreDataReq', { id: id, percent: 0, place: 0 });
    });

    socket.on('uploadFileChuncks', (id, data) => {
        const upload = uploads.get(String(id));
        if (!upload || upload.socket !== socket) {
            return;
        }
        const chunk = Buffer.isBuffer(data) ? data : Buffer.from(data || []);
        // A chunk longer than asked for or past the announced size ends the upload.
        if (chunk.length > CHUNK_SIZE || upload.received + chunk.length > upload.size
                || (chunk.length === 0 && upload.received < upload.size)) {
            uploads.delete(String(id));
            fs.unlinkSync(upload.file);
            socket.emit('uploadFileStart', { status: 400 });
            return;
        }
        fs.appendFileSync(upload.file, chunk);
        upload.received += chunk.length;
        if (upload.received < upload.size) {
            socket.emit('uploadFileMoreDataReq', {
                id: String(id), percent: Math.floor(upload.received * 100 / upload.size), place: upload.received
            });
            return;
        }
        uploads.delete(String(id));
        send(socket, upload.to, typeOf(upload.name), upload.name, String(id), (sent) => {
            if (sent) {
                socket.emit('uploadFileCompleteRes', { status: 200, id: String(id) });
            } else {
                fs.unlinkSync(upload.file);
                socket.emit('uploadFileStart', { status: 400 });
            }
        });
    });

    socket.on('disconnect', () => {
        if (online.get(socket.userId) === socket) {
            online.delete(socket.userId);
        }
        for (const [id, upload] of uploads) {
            if (upload.socket === socket) {
                uploads.delete(id);
                fs.unlinkSync(upload.file);
            }
        }
    });
});

server.listen(port, '127.0.0.1', () => {
    console.log('listening http://127.0.0.1:' + server.address().port + '/');
});
