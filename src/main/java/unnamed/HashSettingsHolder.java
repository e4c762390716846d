package unnamed;

import java.util.function.Supplier;
import org.bouncycastle.crypto.CryptoServicesConstraints;
import org.bouncycastle.crypto.CryptoServicesRegistrar;

public final class HashSettingsHolder {
    public static final Supplier<CryptoServicesConstraints> current = CryptoServicesRegistrar::getServicesConstraints;
}
