/*
 * Contract for a Bluetooth LE connection strategy. Connect, disconnect, write, read and two
 * notification streams each take a request object and return an Observable of that operation's
 * result type, so implementations can be swapped behind it.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.Observable;

import ze.DimensionUtils;
import ze.HybridClientConfig;
import ze.SecretCache;
import ze.SecretFetcher;
import ze.TimedRequest;

public interface BleStrategy {
    Observable<WriteRetTO> write(HybridClientConfig request);

    Observable<ReadRetTO> observeNotify(TimedRequest request);

    Observable<SecretFetcher> disconnect(DimensionUtils request);

    Observable<ReadRetTO> read(TimedRequest request);

    Observable<ConnectRetTO> connect(SecretCache request);

    Observable<ReadRetTO> observeNotifyStatus(TimedRequest notify);
}
