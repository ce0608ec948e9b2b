package backend;

/** For tests only: records that a user bought a premium room. Billing never does; nothing in the app or the backend stand-in can. */
public final class Purchases {

    public static void markPaid(String userId, String roomId) {
        synchronized (BackendServer.class) {
            int user = Integer.parseInt(userId.trim()), room = Integer.parseInt(roomId.trim());
            Store.Room r = Store.rooms.get(room);
            if (r == null || !Store.users.containsKey(user)) throw new IllegalArgumentException("no such user or room");
            Store.paid.add(user + ":" + room);
            RoomApi.transaction(user, r, "", "", "Success");
        }
    }
}
