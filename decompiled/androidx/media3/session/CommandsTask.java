/*
 * Binds a SessionCommands and a SessionCommandTarget so the same pair can be applied on the
 * controller side through run(MediaControllerImplBase), or sent to a remote controller through
 * run(ControllerCb, int).
 */
package androidx.media3.session;

import android.os.RemoteException;

import player.SessionCommandTarget;

public final class CommandsTask implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final SessionCommands commands;
    public final SessionCommandTarget target;

    public CommandsTask(SessionCommands commands, SessionCommandTarget target) {
        this.commands = commands;
        this.target = target;
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.applyAvailableCommands(this.commands, this.target, mediaControllerImplBase);
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        MediaSessionImpl.sendAvailableCommands(this.commands, this.target, controllerCb, i);
    }
}
