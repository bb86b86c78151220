package com.cytavel.rm.bluetooth.cache
