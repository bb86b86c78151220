package com.cytavel.rm.bluetooth
