package com.bellevan.apiservice.aidl.crypto;

parcelable RsaKeyPair;
