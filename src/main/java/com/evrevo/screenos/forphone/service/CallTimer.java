package com.evrevo.screenos.forphone.service;

// Advances the call duration by one second and shows it as HH:mm:ss.
class CallTimer implements Runnable {

    final OffHookCallScreenService service;

    CallTimer(OffHookCallScreenService service) {
        this.service = service;
    }

    /**
     * Example: 3725000 ms is 3725 s, shown as "01:02:05". Days are dropped from the display, so
     * hours wrap after 24.
     */
    @Override
    public void run() {
        service.elapsedMillis = service.elapsedMillis +1000;
        int days = (service.elapsedMillis/1000 / (60*60*24));
        int hours = (service.elapsedMillis/1000 - (days*(60*60*24))) / (60*60);
        int minutes = (service.elapsedMillis/1000 - (days*(60*60*24)) - (hours*(60*60))) / 60;
        int seconds = (service.elapsedMillis/1000) % 60;

        String strHour = String.format("%02d",hours);
        String strMinute = String.format("%02d",minutes);
        String strSecond = String.format("%02d",seconds);
        service.timerText.setText(strHour +":" + strMinute + ":" + strSecond);
        // Reposts itself, so the tick continues until end call or onDestroy removes it.
        service.handler.postDelayed(service.timerTick, 1000);
    }
}
