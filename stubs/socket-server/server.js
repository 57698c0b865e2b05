// Stand-in for the conference room's node socket server, which can't be had here: a small working
// replacement on socket.io 4.8 for the events that SocketManager exchanges.
// Start: node server.js PORT. It prints "listening PORT", then "connect TOKEN" for each socket.
// With TLS_PFX (a PKCS#12 key and certificate) and TLS_PASS set, it serves https and wss instead.
const fs = require('fs');
const { Server } = require('socket.io');

const port = Number(process.argv[2] || 3000);
const https = process.env.TLS_PFX &&
  require('https').createServer({ pfx: fs.readFileSync(process.env.TLS_PFX), passphrase: process.env.TLS_PASS });
const io = https ? new Server(https) : new Server(port);
if (https) https.listen(port);
const RELAYED = ['join', 'mute', 'leave', 'end', 'recording'];

// a connection must bring the call's token
io.use((socket, next) => {
  next(socket.handshake.query.accessToken ? null : new Error('accessToken missing'));
});

io.on('connection', (socket) => {
  console.log('connect ' + socket.handshake.query.accessToken);
  RELAYED.forEach((event) => {
    socket.on(event, (data, ack) => {
      if (event === 'join') {
        socket.data.room = String((data && data.roomId) || 'room');
        socket.join(socket.data.room);
      }
      const room = socket.data.room;
      if (room) {
        socket.to(room).emit(event, data);
        if (event === 'join') socket.to(room).emit('participantAdded', data);
        if (event === 'leave') {
          socket.leave(room);
          socket.data.room = null;
        }
      }
      const members = socket.data.room && io.sockets.adapter.rooms.get(socket.data.room);
      if (typeof ack === 'function') ack({ event: event, data: data, size: members ? members.size : 0 });
    });
  });

  socket.on('disconnect', (reason) => {
    if (socket.data.room) socket.to(socket.data.room).emit('socketDisconnect', { id: socket.id, reason: reason });
  });
});

console.log('listening ' + port);
